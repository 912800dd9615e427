/*
 * Mutable list of VideoItem entries plus an edge flag from key edge.
 */
package com.talnotec.app.data.models.response.videos

import com.google.gson.annotations.SerializedName

class VideosResponse(val data: MutableList<VideoItem>, @SerializedName("edge") val isEdge: Boolean)
