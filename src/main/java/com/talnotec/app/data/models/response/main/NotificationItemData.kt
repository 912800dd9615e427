/*
 * Notification entry with a mutable viewed flag and a fan wall check that reads uri.
 */
package com.talnotec.app.data.models.response.main

import com.talnotec.app.main.navigation.Routes

class NotificationItemData(
        val id: Int,
        val ts: Long,
        val msg: String?,
        val uri: String?,
        val title: String?,
        val type: String?,
        var viewed: Boolean) {

    /**
     * True only when uri starts with the fan wall route value followed by a slash; a null uri or
     * the bare route with no slash gives false.
     */
    val isAssociatedWithFanWall: Boolean
        get() = uri?.startsWith(Routes.fanwall.rawValue + "/") == true
}
