/*
 * Wraps one AlbumContentResponse in the data property.
 */
package com.talnotec.app.data.models.response.music

class AlbumResponse(val data: AlbumContentResponse)
