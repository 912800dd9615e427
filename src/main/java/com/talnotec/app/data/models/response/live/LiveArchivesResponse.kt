/*
 * Gson-mapped list of archive entries; every property is read through an explicit JSON key, and
 * the list itself may be null.
 */
package com.talnotec.app.data.models.response.live

import com.google.gson.annotations.SerializedName

/** The artist's past live streams, newest first. */
class LiveArchivesResponse(@SerializedName("data") val data: List<LiveArchive>?)

/**
 * One archive entry: id and hls are non-null, title and thumb are nullable, and start and duration
 * are longs.
 */
class LiveArchive(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("startTs") val startTs: Long,
    @SerializedName("duration") val duration: Long,
    @SerializedName("hls") val hls: String,
    @SerializedName("thumb") val thumb: String?
)
