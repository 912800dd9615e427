/*
 * Holds one album's details, cover, tracks and media session metadata.
 */
package com.talnotec.app.music.model

import android.support.v4.media.MediaMetadataCompat

data class Album(
    val id: Int,
    val title: String,
    val releasedDate: String,
    val cover: AlbumCover,
    val trackList: List<Track>,
    val metaData: MediaMetadataCompat
)
