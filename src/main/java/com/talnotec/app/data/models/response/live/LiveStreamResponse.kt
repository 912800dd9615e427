package com.talnotec.app.data.models.response.live

import com.google.gson.annotations.SerializedName

/** The artist's stream as the server holds it after an init, end or abort request. */
data class LiveStreamResponse(@SerializedName("data") val data: LiveStreamData?)

data class LiveStreamData(
    @SerializedName("id") val id: Long,
    @SerializedName("startTs") val startTs: Long,
    @SerializedName("hlsUrl") val hlsUrl: String?,
    @SerializedName("rtmpUrl") val rtmpUrl: String?,
    @SerializedName("status") val status: String?
)
