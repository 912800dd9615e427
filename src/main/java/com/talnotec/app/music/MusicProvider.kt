/*
 * Music data calls that answer through onResult and onError callbacks; fetchBitmap reports errors
 * as text, and the other calls report them as Throwable.
 */
package com.talnotec.app.music

import android.graphics.Bitmap
import android.net.Uri
import com.talnotec.app.music.model.Album

interface MusicProvider {
    fun getAlbums(onResult: (List<Album>) -> Unit, onError: (Throwable) -> Unit)
    fun getAlbum(albumId: String, onResult: (Album) -> Unit, onError: (Throwable) -> Unit)
    fun registerPlay(trackId: String, onResult: (String) -> Unit, onError: (Throwable) -> Unit)
    fun fetchBitmap(uri: Uri, onResult: (Bitmap) -> Unit, onError: (String) -> Unit)
    fun unSubscribe()
}
