/*
 * Playback contract over items of type T, with queries for position, state and speed; CallBack
 * reports errors, state changes, completion and readiness.
 */
package com.talnotec.app.music

interface Player<T> {
    fun start()
    fun stop()
    fun pause()
    fun play(item: T)
    fun skipTo(position: Long)
    fun isPlaying(): Boolean
    fun getState(): Int
    fun getCurrentStreamPosition(): Long
    fun getPlaybackSpeed(): Float
    fun getDuration(): Long

    interface CallBack {
        fun onError(what: String)
        fun onPlaybackStateChanged(state: Int)
        fun onCompleted()
        fun onPlayerReady()
    }
}
