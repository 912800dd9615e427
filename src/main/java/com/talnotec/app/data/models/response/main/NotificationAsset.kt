/*
 * Holds an asset type and id, which default to null and zero.
 */
package com.talnotec.app.data.models.response.main

class NotificationAsset(val type: String? = null,
                        val id: Long = 0)
