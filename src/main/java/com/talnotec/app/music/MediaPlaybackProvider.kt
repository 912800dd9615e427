/*
 * Playback controls: play a given media item, resume, pause and seek to a position.
 */
package com.talnotec.app.music

import android.support.v4.media.MediaBrowserCompat

interface MediaPlaybackProvider {
    fun playForItem(item: MediaBrowserCompat.MediaItem)
    fun play()
    fun pause()
    fun seekTo(position: Long)
}
