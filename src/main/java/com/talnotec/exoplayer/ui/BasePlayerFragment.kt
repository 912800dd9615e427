/*
 * Base fragment that manages audio focus for a TalnoTecPlayer. Subclasses call requestAudioFocus
 * before playing. The inner listener turns focus changes into the abstract onAudioFocusLost and
 * onAudioFocusGained hooks, or into volume ducking on player. API 26 and later use
 * AudioFocusRequest, while older versions use the stream-based calls; both register the same
 * focusChangeListener. currentAudioFocusState remembers the last transient loss, so a later gain
 * either restores volume or calls onAudioFocusGained. audioManager is set in onCreate, and focus
 * is released in onDestroy.
 */
package com.talnotec.exoplayer.ui

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import android.os.Build
import android.os.Bundle
import androidx.annotation.IntDef
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.talnotec.exoplayer.interfaces.TalnoTecPlayer
import kotlin.annotation.AnnotationRetention

abstract class BasePlayerFragment : Fragment() {
    /**
     * Set by subclasses; ducking and volume restore do nothing while it is null.
     */
    var player: TalnoTecPlayer? = null
    /**
     * Assigned in onCreate, so requesting or releasing focus before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var audioManager: AudioManager
    private val focusChangeListener = AudioFocusListener()
    @AudioFocus
    private var currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_LOST

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the fragment has no activity at creation time.
        audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            ?: throw NullPointerException()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseAudioFocus()
    }

    /**
     * True only for AUDIOFOCUS_REQUEST_GRANTED; a failed request returns false so callers can skip
     * starting playback.
     */
    fun requestAudioFocus() = (if (isOreoOrAbove()) requestAudioFocusOreoAndAbove() else requestAudioFocusBelowOreo()) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestAudioFocusOreoAndAbove(): Int {
        return audioManager.requestAudioFocus(createAudioFocusRequest())
    }

    private fun requestAudioFocusBelowOreo(): Int {
        // The stream-type overload is deprecated but is the only form available below API 26.
        @Suppress("DEPRECATION")
        return audioManager.requestAudioFocus(
            focusChangeListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    fun releaseAudioFocus() {
        if (isOreoOrAbove()) {
            releaseAudioFocusOreoAndAbove()
        } else {
            releaseAudioFocusBelowOreo()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun releaseAudioFocusOreoAndAbove(): Int {
        return audioManager.abandonAudioFocusRequest(createAudioFocusRequest())
    }

    private fun releaseAudioFocusBelowOreo(): Int {
        @Suppress("DEPRECATION")
        return audioManager.abandonAudioFocus(focusChangeListener)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createAudioFocusRequest(): AudioFocusRequest {
        // These media attributes describe the playback the focus request is made for.
        val playbackAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build()

        // AUDIOFOCUS_GAIN asks for focus of unspecified length, and changes are reported to
        // focusChangeListener.
        return AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(playbackAttributes)
            .setOnAudioFocusChangeListener(focusChangeListener)
            .build()
    }

    private fun isOreoOrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    abstract fun onAudioFocusLost()

    abstract fun onAudioFocusGained()

    fun onDuckRequired() {
        // Drops player volume to 20% while another app briefly plays over it.
        player?.setVolume(Constants.PLAYER_VOLUME_DUCK)
    }

    fun onRestoreVolume() {
        player?.setVolume(Constants.PLAYER_VOLUME_NORMAL)
    }

    private inner class AudioFocusListener : OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            // Focus codes not listed here are ignored. A permanent AUDIOFOCUS_LOSS calls
            // onAudioFocusLost without changing the stored state.
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS -> onAudioFocusLost()
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_LOST_TRANSIENT
                    onAudioFocusLost()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_LOST_CAN_DUCK
                    onDuckRequired()
                }
                // Trace: a CAN_DUCK loss stores state 3 and sets volume to 0.2, and the next GAIN
                // sees state 3 and restores volume to 1.0. After a TRANSIENT loss, or from any
                // other state, GAIN calls onAudioFocusGained instead.
                AudioManager.AUDIOFOCUS_GAIN -> when (currentAudioFocusState) {
                    Constants.STATE_AUDIO_FOCUS_LOST_CAN_DUCK -> onRestoreVolume()
                    else -> onAudioFocusGained()
                }.also { currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_ACQUIRED }
            }
        }
    }

    object Constants {
        const val PLAYER_VOLUME_DUCK = 0.20f
        const val PLAYER_VOLUME_NORMAL = 1.0f

        /**
         * No audio focus obtained
         */
        const val STATE_AUDIO_FOCUS_LOST = 2

        /**
         * Audio focus obtained and using after it was lost.
         */
        const val STATE_AUDIO_FOCUS_ACQUIRED = 1

        /**
         * Audio focus lost for short duration but requested for ducking rather than a refusal. App can temporarily reduce its volume to "duck".
         */
        const val STATE_AUDIO_FOCUS_LOST_CAN_DUCK = 3

        /**
         * Audio focus lost temporarily. App must pause playback without abandoning focus.
         */
        const val STATE_AUDIO_FOCUS_LOST_TRANSIENT = 4
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        Constants.STATE_AUDIO_FOCUS_ACQUIRED,
        Constants.STATE_AUDIO_FOCUS_LOST,
        Constants.STATE_AUDIO_FOCUS_LOST_CAN_DUCK,
        Constants.STATE_AUDIO_FOCUS_LOST_TRANSIENT
    )
    annotation class AudioFocus
}
