/*
 * Wraps a list of AlbumContentResponse items in data.
 */
package com.talnotec.app.data.models.response.music

class AlbumsResponse(val data: List<AlbumContentResponse>)
