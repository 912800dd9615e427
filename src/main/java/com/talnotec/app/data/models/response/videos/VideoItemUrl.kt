/*
 * Gson-mapped video addresses: one optional string each for YouTube, Vimeo and HLS sources.
 */
package com.talnotec.app.data.models.response.videos

import com.google.gson.annotations.SerializedName

class VideoItemUrl {
    @SerializedName("youtube")
    val youtube: String? = null
    @SerializedName("vimeo")
    val vimeo: String? = null
    @SerializedName("hls")
    val hls: String? = null
}
