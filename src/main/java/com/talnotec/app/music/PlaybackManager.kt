/*
 * Turns media session commands into calls on a GigMusicPlayer and a PlaylistManager, and reports
 * every outcome to its owner through Callback. Session events arrive via MediaSessionCallback,
 * exposed as sessionCallback, which forwards each one to a private handler. Player events come
 * back via PlaybackCallback: a completed track moves on to the next item, and a ready player
 * triggers a duration metadata update. Every published state is built by createPlaybackState from
 * the player's position and speed and the current queue id. A MusicCounter starts for each item
 * played and is paused or stopped with playback; when it completes, the play is registered with
 * the music library.
 */
package com.talnotec.app.music

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import java.util.concurrent.TimeUnit

class PlaybackManager(
    context: Context,
    private val musicLibrary: MusicLibrary,
    private val callback: PlaybackManager.Callback) {
    /**
     * Always returns the same inner callback instance, for the owner to install on its media
     * session.
     */
    val sessionCallback: MediaSessionCompat.Callback
        get() = mediaSessionCallback


    /**
     * The player reports errors, state changes, completion and readiness through a
     * PlaybackCallback, which calls back into this class.
     */
    private val player: Player<MediaSessionCompat.QueueItem> = GigMusicPlayer(
        context,
        musicLibrary,
        PlaybackCallback()
    )
    private val playlistManager: PlaylistManager = PlaylistManager(musicLibrary)
    private val mediaSessionCallback: MediaSessionCompat.Callback = MediaSessionCallback()
    /**
     * Hooks the owner implements; this class holds no session or notification itself and relies on
     * these to publish state, metadata and queue changes.
     */
    interface Callback {
        fun onForceStop()
        fun onPlaybackStateChanged(state: PlaybackStateCompat)
        fun onMetaDataChanged(metaData: MediaMetadataCompat)
        fun onRefreshAlbumDetailsRequired(params: Bundle?)
        fun onRefreshAlbumsRequired()
        fun onPlaybackStart(mediaId: String?)
        fun onFetchAlbumMetadata(params: Bundle?, resultReceiver: ResultReceiver?)
        fun onQueueUpdated(title: String?, newQueue: List<MediaSessionCompat.QueueItem>?)
        fun onPlaybackPause(mediaId: String?)
        fun onPlaybackStop()
    }

    companion object {
        /**
         * Active queue item id reported when the playlist has no current item.
         */
        const val NO_QUEUE_ID = -1L
        /**
         * Counter length, read as seconds where musicCounter is created.
         */
        const val MUSIC_COUNTER = 30L
    }

    /**
     * Stops playback first, which publishes a STOPPED state and calls onPlaybackStop, then
     * releases the counter.
     */
    fun release() {
        onStop()
        musicCounter.release()
    }

    /**
     * Null when there is no current item or it has no media id.
     */
    fun getCurrentMediaId(): String? {
        return playlistManager.getCurrentMedia()?.description?.mediaId
    }

    fun getPlaybackState(): PlaybackStateCompat {
        return createPlaybackState(player.getState()).build()
    }

    /**
     * Builds an error state without publishing it, leaving the caller to decide where it goes.
     */
    fun createErrorState(): PlaybackStateCompat {
        return createPlaybackState(PlaybackStateCompat.STATE_ERROR).build()
    }

    /**
     * A null id, as sent by a plain play command, replays the playlist's current item; otherwise
     * the item is looked up by id. An unknown id ends in a published STATE_ERROR.
     */
    private fun onPlay(mediaId: String?) {
        if (mediaId == null) {
            playForMediaItem(playlistManager.getCurrentMedia())
            return
        }
        playForMediaItem(playlistManager.getMediaItem(mediaId))
    }

    /**
     * The counter is started first, then the playlist's current item is set before the player
     * starts, so state and metadata built afterwards refer to this item; the owner is told last.
     */
    private fun playForMediaItem(mediaItem: MediaSessionCompat.QueueItem?) {
        if (mediaItem == null) {
            updatePlaybackState("Item not found")
            return
        }
        startRegisterPlay(mediaItem.description.mediaId)
        playlistManager.setPlaybackItem(mediaItem)
        player.play(mediaItem)
        callback.onPlaybackStart(mediaItem.description.mediaId)
    }

    /**
     * Items without a media id are played but never counted.
     */
    private fun startRegisterPlay(mediaId: String?) {
        if (mediaId == null)
            return
        musicCounter.start(mediaId)

    }

    /**
     * Invoked by musicCounter once the counted time for a track has elapsed; asks the library to
     * register the play.
     */
    private fun onCounterCompleted(trackId: String) {
        musicLibrary.registerPlay(
            trackId,
            { },
            { })
    }

    /**
     * Steps the playlist forward by 1, plays whatever is current after the move and republishes
     * its metadata; also runs automatically when a track completes.
     */
    private fun onSkipToNext() {
        playlistManager.skipToPosition(1)
        playForMediaItem(playlistManager.getCurrentMedia())
        onUpdateMetaData()
    }

    private fun onSkipToPrevious() {
        playlistManager.skipToPosition(-1)
        playForMediaItem(playlistManager.getCurrentMedia())
        onUpdateMetaData()
    }

    /**
     * Metadata is refreshed after the seek so clients see the current item again.
     */
    private fun onSeekTo(pos: Long) {
        player.skipTo(pos)
        onUpdateMetaData()
    }

    /**
     * Acts only while playing, so a repeated pause does not notify the owner or pause the counter
     * a second time.
     */
    private fun onPause() {
        if(player.isPlaying()) {
            player.pause()
            callback.onPlaybackPause(playlistManager.getCurrentMediaId())
            musicCounter.pause()
        }
    }

    /**
     * The STOPPED builder is created before player.stop(), so it captures the position and queue
     * id from before stopping; it is published only after the owner and the counter have been
     * told.
     */
    private fun onStop() {
        val stateBuilder = createPlaybackState(PlaybackStateCompat.STATE_STOPPED)
        player.stop()
        callback.onPlaybackStop()
        musicCounter.stop()
        updatePlaybackState(stateBuilder.build())
    }

    /**
     * Publishes STATE_ERROR instead of metadata when the library has no entry for the current id.
     */
    private fun onUpdateMetaData() {
        val currentMetaDataItem = musicLibrary.getMetaDataByMediaId(getCurrentMediaId())
        if (currentMetaDataItem == null) {
            updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
            return
        }
        callback.onMetaDataChanged(currentMetaDataItem)
    }

    /**
     * Runs once the player is ready; the playlist manager updates the current item's duration and
     * either hands back metadata to publish or triggers an error state.
     */
    private fun onUpdateDurationMetaData(duration: Long) {
        playlistManager.updateCurrentDurationMetaData(duration, { metadata -> callback.onMetaDataChanged(metadata) }) {
            updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
        }
    }

    /**
     * Unrecognised commands are ignored; "fetch_album_meta" is handled before reaching here
     * because it needs the result receiver.
     */
    private fun onCommand(command: String?, params: Bundle?) {
        when (command) {
            "command-refresh_album_list" -> callback.onRefreshAlbumsRequired()
            "command-force-stop" -> callback.onForceStop()
            "command-refresh_album" -> callback.onRefreshAlbumDetailsRequired(params)
        }
    }

    /**
     * Any error report is published as a plain STATE_ERROR.
     */
    private fun updatePlaybackState(error: String) {
        updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
    }

    private fun updatePlaybackState(state: PlaybackStateCompat) {
        callback.onPlaybackStateChanged(state)
    }

    private fun updatePlaybackState(state: Int) {
        callback.onPlaybackStateChanged(createPlaybackState(state).build())
    }

    /**
     * Snapshots the player and playlist at call time. The elapsed-realtime stamp lets clients
     * extrapolate the position: at 10000 ms and speed 1.0, a client reading the state 2 s later
     * estimates 12000 ms. The action mask is the same for every state.
     */
    private fun createPlaybackState(state: Int): PlaybackStateCompat.Builder {
        val currentStreamPosition = player.getCurrentStreamPosition()
        val playbackSpeed = player.getPlaybackSpeed()
        val currentMedia = playlistManager.getCurrentMedia()
        val currentQueueId = currentMedia?.queueId ?: NO_QUEUE_ID
        return PlaybackStateCompat.Builder()
            .setActions(getPlaybackActions())
            .setState(state,
                currentStreamPosition,
                playbackSpeed,
                SystemClock.elapsedRealtime()
            )
            .setActiveQueueItemId(currentQueueId)
    }

    /**
     * Completes after MUSIC_COUNTER seconds of counted playback and passes the track id to
     * onCounterCompleted.
     */
    private val musicCounter = MusicCounter(MUSIC_COUNTER, TimeUnit.SECONDS) {trackId -> onCounterCompleted(trackId) }

    private inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        override fun onPlay() {
            this@PlaybackManager.onPlay(null)
        }

        override fun onSkipToNext() {
            this@PlaybackManager.onSkipToNext()
        }

        override fun onSkipToPrevious() {
            this@PlaybackManager.onSkipToPrevious()
        }

        override fun onSeekTo(pos: Long) {
            this@PlaybackManager.onSeekTo(pos)
        }

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            this@PlaybackManager.onPlay(mediaId)
        }

        override fun onPause() {
            this@PlaybackManager.onPause()
        }

        override fun onStop() {
            this@PlaybackManager.onStop()
        }

        /**
         * Only "fetch_album_meta" passes the result receiver on; every other command goes to
         * onCommand without it.
         */
        override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
            if (command == "fetch_album_meta") {
                callback.onFetchAlbumMetadata(extras, cb)
            }
            else
                this@PlaybackManager.onCommand(command, extras)
        }
    }

    /**
     * Constant mask advertising play, pause, stop and skipping whatever the current state, so
     * clients always offer these controls.
     */
    private fun getPlaybackActions(): Long {
        return (PlaybackStateCompat.ACTION_PAUSE
                or PlaybackStateCompat.ACTION_STOP
                or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                or PlaybackStateCompat.ACTION_PLAY_PAUSE
                or PlaybackStateCompat.ACTION_PLAY
                )
    }

    /**
     * Player events arrive here. Errors and state codes become published states, completion
     * auto-advances through onSkipToNext, and readiness supplies the duration for the current
     * item's metadata.
     */
    private inner class PlaybackCallback : Player.CallBack {
        override fun onError(what: String) {
            updatePlaybackState(what)
        }

        override fun onPlaybackStateChanged(state: Int) {
            updatePlaybackState(state)
        }

        override fun onCompleted() {
            onSkipToNext()
        }

        override fun onPlayerReady() {
            onUpdateDurationMetaData(player.getDuration())
        }
    }
}
