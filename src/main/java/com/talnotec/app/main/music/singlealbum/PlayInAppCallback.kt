/*
 * Plays a media item, which may be null, at a list position.
 */
package com.talnotec.app.main.music.singlealbum

import android.support.v4.media.MediaBrowserCompat

interface PlayInAppCallback {
    fun playInApp(mediaItem: MediaBrowserCompat.MediaItem?, position: Int)
}
