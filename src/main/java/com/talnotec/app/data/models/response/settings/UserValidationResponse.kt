/*
 * Validation result, with isValid read from JSON key valid plus a nullable message.
 */
package com.talnotec.app.data.models.response.settings

import com.google.gson.annotations.SerializedName

class UserValidationResponse(@SerializedName("valid") val isValid: Boolean, val message: String?)
