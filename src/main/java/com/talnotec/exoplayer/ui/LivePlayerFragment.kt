/*
 * Plays a live stream in a PlayerView through LivePlayer. play stores the URL, destroys any
 * existing player, builds a new one wired to the host activity's callbacks, and starts playback
 * only when audio focus is granted. The stored URL lets onAudioFocusGained restart playback after
 * a transient loss. onStop destroys the player, so the host must call play again to resume.
 */
package com.talnotec.exoplayer.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talnotec.exoplayer.R
import com.talnotec.exoplayer.interfaces.MediaBufferingCallback
import com.talnotec.exoplayer.interfaces.PlayerCallback
import com.talnotec.exoplayer.player.LivePlayer
import com.google.android.exoplayer2.ui.PlayerView

class LivePlayerFragment : BasePlayerFragment() {

    private lateinit var playerView: PlayerView
    private var liveStreamUrl: String? = null
    private var bufferingView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_liveplayer, container, false)

        playerView = rootView.findViewById(R.id.player_view)
        // Uses the ExoPlayer UI's buffering view id; if the layout lacks it,
        // showPlayerViewBuffering does nothing.
        bufferingView = playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_buffering)

        return rootView
    }

    override fun onStop() {
        super.onStop()

        releasePlayer()
    }

    override fun onAudioFocusLost() {
        // Pauses the existing player; after onStop player is null, so this does nothing.
        player?.pause()
    }

    override fun onAudioFocusGained() {
        // Calls play, which rebuilds the player from the stored URL rather than resuming the
        // paused one.
        if (!TextUtils.isEmpty(liveStreamUrl)) {
            play(liveStreamUrl)
        }
    }

    fun showPlayerViewBuffering() {
        bufferingView?.visibility = View.VISIBLE
    }

    fun play(streamUrl: String?) {
        // Stored before any check, so a blank URL is kept and later skipped by onAudioFocusGained.
        liveStreamUrl = streamUrl

        // ensure any existing player is destroyed before creating a new one
        releasePlayer()
        initPlayer()

        // When focus is refused, the new player stays built but never starts.
        if (requestAudioFocus()) {
            startVideo(streamUrl)
        }
    }

    fun releasePlayer() {
        player?.destroyPlayer()
        // Clearing the field makes later pause and volume calls no-ops until play builds a new
        // player.
        player = null
    }

    private fun initPlayer() {
        player = LivePlayer(activity, playerView)

        // Callbacks are added only when the host activity implements each interface.
        if (activity is PlayerCallback) {
            player?.addPlayerCallback(activity as PlayerCallback)
        }

        if (activity is MediaBufferingCallback) {
            player?.addBufferingCallback(activity as MediaBufferingCallback)
        }
    }

    private fun startVideo(videoUrl: String?) {
        // A null or blank URL is logged and leaves the player created but idle.
        if (!videoUrl.isNullOrBlank()) {
            player?.setVideoPath(videoUrl)
            player?.startPlay()
        } else {
            Log.e("LivePlayerFragment", "startVideo: Video URL was null or empty.")
        }
    }
}
