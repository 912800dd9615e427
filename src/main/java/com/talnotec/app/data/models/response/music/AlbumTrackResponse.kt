/*
 * Track entry with ids, a title, position as a string, an int rate and nullable services.
 */
package com.talnotec.app.data.models.response.music

import com.talnotec.app.data.models.response.music.services.AllServices

class AlbumTrackResponse(
        val id: String,
        val albumId: String,
        val title: String,
        val position: String,
        val rate: Int,
        val services: AllServices?)
