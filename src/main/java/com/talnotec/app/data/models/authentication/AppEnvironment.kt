/*
 * Gson-mapped settings for the app environment: fan wall posting, artist id, subscriptions,
 * invitation mode, and a button's text and URI.
 */
package com.talnotec.app.data.models.authentication

import com.google.gson.annotations.SerializedName

class AppEnvironment {
    @SerializedName("fanwallAllCanPost")
    @get:JvmName("canAllFanUsersPost")
    val canAllFanUsersPost = false
    @SerializedName("artistId")
    val artistId = 0
    @SerializedName("hasSubscriptions")
    @get:JvmName("hasSubscriptions")
    val hasSubscriptions = false
    /**
     * Filled from the JSON key invitationMode, not from a key matching the property name.
     */
    @SerializedName("invitationMode")
    val isInvitationCodeAvailable = false
    @SerializedName("whBtnText")
    val buttonText: String? = null
    @SerializedName("whBtnUri")
    val buttonUri: String? = null
}
