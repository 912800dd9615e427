/*
 * Result of an invitation-code check; Gson fills isValid from the JSON valid, and message may be
 * null.
 */
package com.talnotec.app.data.models.authentication

import com.google.gson.annotations.SerializedName

class InvitationCodeResponse(@SerializedName("valid") val isValid: Boolean, val message: String?)
