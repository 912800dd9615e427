/*
 * Success flag read from JSON key success into isSuccess.
 */
package com.talnotec.app.data.models.response.live

import com.google.gson.annotations.SerializedName

class LiveCommentResponse(@SerializedName("success") val isSuccess: Boolean)
