/*
 * Describes an album cover image by its URL and aspect ratio.
 */
package com.talnotec.app.music.model

data class AlbumCover(
    val id: Int,
    val imageUrl: String,
    val imageRatio: Float
)
