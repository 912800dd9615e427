/*
 * Album with an id, title, release date string, a nested cover holding a url and ratio, and its
 * tracks.
 */
package com.talnotec.app.data.models.response.music

class AlbumContentResponse(
        val id: Int,
        val title: String,
        val releaseDate: String,
        val cover: Cover,
        val tracks: List<AlbumTrackResponse>) {

    class Cover(val id: Int, val url: String, val ratio: Float)
}
