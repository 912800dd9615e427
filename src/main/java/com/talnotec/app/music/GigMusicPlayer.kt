package com.talnotec.app.music

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.talnotec.app.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Abstracts the Google ExoPlayer
 */
class GigMusicPlayer(context: Context,
                     private val library: MusicLibrary,
                     val callback: Player.CallBack
) : Player<QueueItem> {
    override fun start() {
    }

    /**
     * Available AudioFocus types
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class AudioFocus

    /**
     * Player constants
     */
    object Constants {
        const val WIFI_LOCK_TAG = "gig_lock"
        const val PLAYBACK_SPEED_NORMAL = 1f
        const val STATE_AUDIO_FOCUS_LOST = 2
        const val STATE_AUDIO_FOCUS_ACQUIRED = 1
        const val STATE_AUDIO_FOCUS_LOST_CAN_DUCK = 3
        const val STATE_AUDIO_FOCUS_LOST_TRANSIENT = 4
        const val PLAYER_VOLUME_DUCK = 0.2f
        const val PLAYER_VOLUME_NORMAL = 1f
    }

    /**
     * The application context is used for services and the receiver, so the player does not keep
     * the caller's context alive.
     */
    private val appContext: Context = context.applicationContext
    private val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * WIFI_MODE_FULL keeps the Wi-Fi radio active while streaming; it is acquired in resume() and
     * released by pause(), stop() and onPlay().
     */
    private val wifiLock: WifiManager.WifiLock =
        (appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .createWifiLock(WifiManager.WIFI_MODE_FULL, Constants.WIFI_LOCK_TAG)
    private val noisyIntentFilter: IntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    private val noisyBroadcastReceiver: NoisyBroadcast = NoisyBroadcast()
    private val audioFocusListener: AudioFocusHandler = AudioFocusHandler()
    private var exoPlayer: SimpleExoPlayer? = null
    private var currentMediaId:String? = null
    @AudioFocus
    private var currentAudioFocusState: Int = Constants.STATE_AUDIO_FOCUS_LOST
    private var isPlayerStopped: Boolean = false
    private var isNoisyBroadcastRegistered: Boolean = false
    private lateinit var eventListener: ExoPlayerEventListener

    /**
     * Release the player, audio focus and clean up any temp field
     */
    override fun stop() {
        // Focus is released before the player so no focus change arrives for a player being torn
        // down.
        releaseAudioFocus()
        unregisterNoisyReceiver()
        releaseExoPlayer()
        releaseWifiLock()
    }

    /**
     * Pause the current stream and release the audio focus, the wifi lock and the noisy receiver.
     */
    override fun pause() {
        // The player is kept prepared, so playing the same item again continues from the paused
        // position.
        if (isPlayerInitialized()) setStartPlaying(false)
        releaseAudioFocus()
        releaseWifiLock()
        unregisterNoisyReceiver()
    }

    /**
     * Requests the audio focus and, if granted, starts playing the `item`
     */
    override fun play(item: QueueItem) {
        if (requestAudioFocus()) {
            onPlay(item)
        }
    }

    /**
     * Start playing the `item`
     * A new player is prepared if the media changed, no player exists or the same media is playing
     */
    private fun onPlay(item: QueueItem) {
        val media = item.description
        val mediaId: String? = media.mediaId
        val mediaChanged: Boolean = !TextUtils.equals(mediaId, currentMediaId)
        // isPlaying() is only consulted for the same media id, so replaying the item that is
        // already playing restarts it from the start on a fresh player, while a paused player with
        // the same id is kept and resumes at its position.
        val isPlaying: Boolean = if(mediaChanged) false else isPlaying()

        if (mediaChanged || !isPlayerInitialized() || isPlaying) {
            currentMediaId = mediaId
            releaseExoPlayer()
            releaseWifiLock()
            // If the library returns no URI, prepareExoPlayer reports an error and leaves
            // exoPlayer null, so the resume() below does nothing.
            prepareExoPlayer(library.getTrackUri(mediaId))
        }
        resume()
    }

    /**
     * Resumes or starts playback
     */
    private fun resume() {
        if (isPlayerInitialized()) {
            acquireWifiLock()
            registerNoisyReceiver()
            // Resets any ducked volume so a resumed track plays at full level.
            exoPlayer?.volume = Constants.PLAYER_VOLUME_NORMAL
            setStartPlaying(true)
        }
    }

    /**
     * Set the player to start or not playing the [exoPlayer] audio item
     */
    private fun setStartPlaying(startPlaying: Boolean) {
        if (isPlayerInitialized()) exoPlayer?.playWhenReady = startPlaying
    }

    /**
     * Seeks the current stream to [position]
     */
    override fun skipTo(position: Long) {
        if (isPlayerInitialized()) {
            // Seeking registers the noisy receiver even while paused.
            registerNoisyReceiver()
            exoPlayer?.seekTo(position)
        }
    }

    /**
     * Returns whether the player is set to play when ready
     */
    override fun isPlaying(): Boolean = isPlayerInitialized() && exoPlayer?.playWhenReady ?: false

    /**
     * Maps the [SimpleExoPlayer.getPlaybackState] to a [PlaybackStateCompat] state
     */
    override fun getState(): Int = if (!isPlayerInitialized()) {
        // STATE_NONE before any player was created, STATE_STOPPED after one was released.
        if (isPlayerStopped) PlaybackStateCompat.STATE_STOPPED else PlaybackStateCompat.STATE_NONE
    } else exoPlayer?.let{
        when (it.playbackState) {
            // A finished or idle player is reported as paused, not stopped.
            com.google.android.exoplayer2.Player.STATE_ENDED, com.google.android.exoplayer2.Player.STATE_IDLE ->
                PlaybackStateCompat.STATE_PAUSED
            com.google.android.exoplayer2.Player.STATE_BUFFERING ->
                PlaybackStateCompat.STATE_BUFFERING
            com.google.android.exoplayer2.Player.STATE_READY ->
                if (exoPlayer?.playWhenReady == true)
                    PlaybackStateCompat.STATE_PLAYING
                else PlaybackStateCompat.STATE_PAUSED
            else -> PlaybackStateCompat.STATE_NONE
        }
    } ?: PlaybackStateCompat.STATE_NONE

    /**
     * Returns the [SimpleExoPlayer.getCurrentPosition] of the current stream
     */
    override fun getCurrentStreamPosition(): Long = exoPlayer?.currentPosition ?: -1

    /**
     * Returns the [PlaybackParameters.speed] of the current stream
     */
    override fun getPlaybackSpeed(): Float = exoPlayer?.playbackParameters?.speed
        ?: Constants.PLAYBACK_SPEED_NORMAL


    /**
     * Returns the [SimpleExoPlayer.getDuration] of the current stream in milliseconds
     */
    override fun getDuration(): Long {
        // Both a missing player and an unknown duration (C.TIME_UNSET) give -1.
        return if (isPlayerInitialized() && exoPlayer?.duration != C.TIME_UNSET)
            exoPlayer?.duration!!
        else
            -1
    }


    /**
     * Tries to release the audioFocus
     */
    private fun releaseAudioFocus() {
        if (isOreoOrAbove()) {
            releaseAudioFocusOreo()
        } else {
            releaseAudioFocusBelowOreo()
        }
    }

    /**
     * Release audio focus for devices running on version lower than [Build.VERSION_CODES.O]
     */private fun releaseAudioFocusBelowOreo(): Int =
            audioManager.abandonAudioFocus(audioFocusListener)


    /**
     * Release audio focus for devices running on version equal or greater than [Build.VERSION_CODES.O]
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun releaseAudioFocusOreo(): Int =
        audioManager.abandonAudioFocusRequest(createAudioFocusRequest())


    /**
     * Returns whether the [exoPlayer] object is empty or not
     */private fun isPlayerInitialized() = exoPlayer != null


    /**
     * Register noisy receiver
     */private fun registerNoisyReceiver() {
        // The flag keeps the receiver from being registered twice; unregistering a receiver that
        // is not registered throws IllegalArgumentException, which the flag in
        // unregisterNoisyReceiver avoids.
        if (!isNoisyBroadcastRegistered) {
            appContext.registerReceiver(noisyBroadcastReceiver, noisyIntentFilter)
            isNoisyBroadcastRegistered = true
        }
    }

    /**
     * Unregister the [noisyBroadcastReceiver] if necessary
     */private fun unregisterNoisyReceiver() {
        if (isNoisyBroadcastRegistered) {
            appContext.unregisterReceiver(noisyBroadcastReceiver)
            isNoisyBroadcastRegistered = false
        }
    }

    /**
     * Request the audioFocus based on the current [Build.VERSION.SDK_INT]
     */
    private fun requestAudioFocus(): Boolean {
        val result: Int =
            if (isOreoOrAbove()) requestOreoAudioFocus() else requestBelowOreoAudioFocus()

        // Any result other than granted leaves the state at lost and play() starts nothing.
        val isAudioFocusFine = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        currentAudioFocusState =
            if (!isAudioFocusFine) Constants.STATE_AUDIO_FOCUS_LOST
            else Constants.STATE_AUDIO_FOCUS_ACQUIRED
        return isAudioFocusFine
    }

    /**
     * Returns whether the current [Build.VERSION.SDK_INT] is equal or greater than [Build.VERSION_CODES.O]
     */
    private fun isOreoOrAbove(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O


    /**
     * Requests the audio focus for devices running on equal or greater than [Build.VERSION_CODES.O]
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestOreoAudioFocus(): Int =
        audioManager.requestAudioFocus(createAudioFocusRequest())


    /**
     * Create an [AudioFocusRequest] for devices running on equal or greater than [Build.VERSION_CODES.O]
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createAudioFocusRequest(): AudioFocusRequest {
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build()
        return AudioFocusRequest
            .Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttributes)
            .setOnAudioFocusChangeListener(audioFocusListener).build()
    }

    /**
     * Requests the audio focus for devices running lower than [Build.VERSION_CODES.O]
     */private fun requestBelowOreoAudioFocus(): Int =
            audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)


    /**
     * Duck the player instead of pausing it in case [isPlaying]
     */
    private fun onDuckRequired(){
        if (isPlaying())
            exoPlayer?.volume = Constants.PLAYER_VOLUME_DUCK
    }

    /**
     * Acquires the power of the wifi lock in case it hasn't been acquired yet
     */private fun acquireWifiLock() {
        // WifiLock is reference counted by default; checking isHeld keeps the count at one, so a
        // single release frees it.
        if (!wifiLock.isHeld) wifiLock.acquire()
    }

    /**
     * Removes the power of the wifi lock in case it hasn't been released yet
     */private fun releaseWifiLock() {
        if (wifiLock.isHeld) wifiLock.release()
    }


    /**
     * Release the exoPlayer and its listener
     * In the case the exoPlayer wasn't released
     */private fun releaseExoPlayer() {
        if (isPlayerInitialized()) {
            exoPlayer?.release()
            exoPlayer?.removeListener(eventListener)
            exoPlayer = null
            // Stays true after release, so getState reports STATE_STOPPED rather than STATE_NONE
            // once any player has existed.
            isPlayerStopped = true
        }
    }


    /**
     * Prepare the exoPlayer based on the [url] address parameter
     */
    private fun prepareExoPlayer(url:String?) {

        if(url == null){
            // Without a URL no player is built and isPlayerInitialized stays false.
            callback.onError("Track url is empty")
            return
        }
        // eventListener is lateinit and assigned here before any player exists; releaseExoPlayer
        // only reads it while a player exists, so it is always set by then.
        eventListener = ExoPlayerEventListener()
        val trackSelector = DefaultTrackSelector()
        val loadControl = DefaultLoadControl()
        val rendersFactory = DefaultRenderersFactory(appContext)

        exoPlayer = SimpleExoPlayer.Builder(appContext, rendersFactory)
            .setTrackSelector(trackSelector).setLoadControl(loadControl).build()


        exoPlayer?.addListener(eventListener)

        // Passing false keeps ExoPlayer from handling audio focus itself; this class requests
        // focus and reacts to changes in AudioFocusHandler.
        exoPlayer?.setAudioAttributes(createExoPlayerAudioAttributes(), false)

        val mediaSource: MediaSource = createExoPlayerMediaSource(url)

        // Starts loading the new source with its state reset; playback only begins once resume()
        // sets playWhenReady.
        exoPlayer?.prepare(mediaSource, false, true)
    }

    /**
     * Creates a [ExtractorMediaSource] based on the provided [link]
     */
    private fun createExoPlayerMediaSource(link:String): MediaSource {
        // The app name is the base for the HTTP user agent.
        val userAgent: String = appContext.resources.getString(R.string.app_name)
        return ProgressiveMediaSource
            .Factory(DefaultDataSourceFactory(appContext, Util.getUserAgent(appContext, userAgent)))
            .setExtractorsFactory(DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true))
            .createMediaSource(Uri.parse(link))
    }

    /**
     * Creates [com.google.android.exoplayer2.audio.AudioAttributes] adjusted to be used in the exoPlayer
     */private fun createExoPlayerAudioAttributes(): com.google.android.exoplayer2.audio.AudioAttributes =
        com.google.android.exoplayer2.audio.AudioAttributes.Builder()
            .setContentType(C.CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA).build()


    /**
     * Restores the normal volume in case [isPlaying]
     */
    private fun onRestoreVolume() {
        if (isPlaying())
            exoPlayer?.volume = Constants.PLAYER_VOLUME_NORMAL
    }

    /**
     * Event listener to control and handle the current player state and callbacks
     */
    private inner class ExoPlayerEventListener: com.google.android.exoplayer2.Player.EventListener {

        override fun onPlayerError(error: ExoPlaybackException) {
            // An error without a message is reported as an empty string.
            callback.onError(error.message ?: "")
        }
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                com.google.android.exoplayer2.Player.STATE_IDLE,
                com.google.android.exoplayer2.Player.STATE_BUFFERING -> {
                    // STATE_ENDED only reports onCompleted and sends no playback state change.
                    callback.onPlaybackStateChanged(getState())
                }
                com.google.android.exoplayer2.Player.STATE_READY -> {
                    callback.onPlayerReady()
                    callback.onPlaybackStateChanged(getState())
                }
                com.google.android.exoplayer2.Player.STATE_ENDED -> {
                    callback.onCompleted()
                }
            }
        }

    }

    /**
     * Handles the audio focus changes
     */
    private inner class AudioFocusHandler: AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            when(focusChange){
                AudioManager.AUDIOFOCUS_GAIN -> {
                    // A transient loss only paused playback, so it resumes; a duck only lowered
                    // the volume, so it is restored. After a full loss pause() already abandoned
                    // focus and nothing restarts here.
                    if(currentAudioFocusState == Constants.STATE_AUDIO_FOCUS_LOST_TRANSIENT) resume()
                    else if(currentAudioFocusState == Constants.STATE_AUDIO_FOCUS_LOST_CAN_DUCK) onRestoreVolume()
                    currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_ACQUIRED
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_LOST_TRANSIENT
                    // Focus, the Wi-Fi lock and the noisy receiver are kept so a later
                    // AUDIOFOCUS_GAIN can resume without requesting again.
                    setStartPlaying(false)
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK-> {
                    currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_LOST_CAN_DUCK
                    // Volume drops to 0.2 of normal only when playing; a paused player is left
                    // alone.
                    onDuckRequired()
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    pause()
                }
            }

        }
    }

    /**
     * This BroadcastReceiver pauses the playback when the audio output becomes noisy,
     * e.g. when headphones have been unplugged.
     */
    private inner class NoisyBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent?.action) {
                // Only an active playback is paused; a paused player ignores the broadcast.
                if (isPlaying()) pause()
            }
        }
    }
}
