/*
 * Holds one track's details, its album id, the services offering it and its metadata.
 */
package com.talnotec.app.music.model

import android.support.v4.media.MediaMetadataCompat

data class Track(
    val id: String,
    val albumId: String,
    val title: String,
    val position: String,
    val rate: Int,
    val services: List<StreamingService>,
    val metaData: MediaMetadataCompat
)
