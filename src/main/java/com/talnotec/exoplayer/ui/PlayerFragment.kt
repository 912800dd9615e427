/*
 * Runs a video player whose life follows the fragment: a fresh player is built and started in
 * onResume and destroyed in onStop, which first saves the playback position for the next resume.
 * newInstance packs the URL and layout id into the arguments, and onCreateView reads them back
 * before inflating. Player events drive audio focus: playing requests it, pausing or finishing
 * releases it, and gaining or losing focus plays or pauses.
 */
package com.talnotec.exoplayer.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talnotec.exoplayer.R
import com.talnotec.exoplayer.interfaces.TalnoTecPlayer
import com.talnotec.exoplayer.interfaces.PlayerCallback
import com.talnotec.exoplayer.player.TalnoTecExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Plays the video at [url] and manages audio focus while playing.
 */
class PlayerFragment : BasePlayerFragment(), PlayerCallback {

  var url: String? = ""
  var layoutResourceId: Int = R.layout.fragment_player
  /**
   * Stays null until the first onStop; after that it holds the position used to resume the next
   * player.
   */
  var currentPosition: Long? = null
  lateinit var playerView: PlayerView

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    readArguments()
    val view = inflater.inflate(layoutResourceId, container, false)
    // The layout chosen by layoutResourceId must contain a PlayerView with id player_view, or the
    // non-null assertion throws here.
    playerView = view?.findViewById<PlayerView>(R.id.player_view)!!
    return view
  }

  override fun onResume() {
    super.onResume()
    initPlayer()
    player?.setVideoPath(url)
    if (currentPosition != null) {
      player?.setResumePosition(currentPosition!!)
    }

    // Playback starts only when audio focus is granted; otherwise the player is set up but idle.
    if (requestAudioFocus()) {
      player?.startPlay()
    }
    // A restored position resumes in paused state
    if (currentPosition != null) {
      player?.pause()
    }
  }

  override fun onStop() {
    super.onStop()
    // The position must be read before destroyPlayer, because the player is released and nulled
    // right after.
    currentPosition = player?.getCurrentPosition()
    player?.destroyPlayer()
    player = null
  }

  private fun readArguments() {
    arguments?.let {
      url = it.getString(URL_TO_PLAY)
      layoutResourceId =
        it.getInt(PLAYER_FRAGMENT_LAYOUT_RESOURCE_ID, R.layout.fragment_player)
    }
  }

  private fun initPlayer() {
    player = TalnoTecExoPlayer(activity as Context, playerView)
    player?.addPlayerCallback(this)
    // The host activity also gets player events, but only if it implements PlayerCallback.
    if (activity is PlayerCallback) {
      player?.addPlayerCallback(activity as PlayerCallback)
    }
  }

  override fun onAudioFocusGained() {
    player?.play()
  }

  override fun onAudioFocusLost() {
    player?.pause()
  }

  override fun onVideoSizeChanged(width: Int, height: Int) {
  }

  override fun onVideoPlay() {
    requestAudioFocus()
  }

  override fun onVideoResume() {
  }

  override fun onVideoPause() {
    releaseAudioFocus()
  }

  override fun onVideoError(exception: Exception) {

  }

  override fun onVideoIdle() {

  }

  override fun onVideoCompleted() {
    releaseAudioFocus()
  }

  companion object {

    const val PLAYER_FRAGMENT_TAG = "player_fragment_tag"
    const val PLAYER_FRAGMENT_LAYOUT_RESOURCE_ID = "layout_resource_id"
    const val URL_TO_PLAY = "url_to_play"

    /**
     * @param url remote or local path to video
     * @param layoutResourceId resource id for player layout
     */
    fun newInstance(
      url: String,
      layoutResourceId: Int
    ): PlayerFragment {
      val args = Bundle().apply {
        putString(URL_TO_PLAY, url)
        putInt(PLAYER_FRAGMENT_LAYOUT_RESOURCE_ID, layoutResourceId)
      }

      return PlayerFragment().apply {
        arguments = args
      }
    }

    /**
     * @param url remote or local path to video
     */
    fun newInstance(
      url: String
    ): PlayerFragment {
      // With no layout key, readArguments falls back to R.layout.fragment_player.
      val args = Bundle().apply { putString(URL_TO_PLAY, url) }

      return PlayerFragment().apply {
        arguments = args
      }
    }
  }
}
