/*
 * Plays the single URL passed in the launch intent by hosting a player fragment, and reacts to
 * that fragment's playback events through PlayerCallback. The fragment is added only on first
 * creation, since after a restore the fragment manager re-adds it itself. Completion closes the
 * activity, and an error shows a dialog that closes the activity when dismissed. Every other event
 * is ignored.
 */
package com.talnotec.app.main.livestream.player

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.talnotec.app.R
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.exoplayer.interfaces.PlayerCallback
import com.talnotec.exoplayer.ui.PlayerFragment

class VodPlayerActivity: FragmentActivity(), PlayerCallback {

    private lateinit var playerFragment: PlayerFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        val urlToPlay: String? = intent.getStringExtra("url_to_play")

        // If the extra is missing, nothing is added and the container stays empty.
        if (urlToPlay != null && savedInstanceState == null) {
            playerFragment = PlayerFragment.newInstance(urlToPlay)

            supportFragmentManager.beginTransaction().apply {
                add(R.id.content_container, playerFragment, PlayerFragment.PLAYER_FRAGMENT_TAG)
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                commit()
            }
        }
    }


    override fun onVideoCompleted() {
        finish()
    }

    override fun onVideoIdle() {
    }

    override fun onVideoError(exception: Exception?) {
        val errorDialog = ErrorDialog.newInstance(this)
        errorDialog.show()
        errorDialog.setErrorMessage("Can't play this video.")
        // Any dismissal ends the activity, so a failed video never leaves the user on an empty
        // player.
        errorDialog.setOnDismissListener {
            finish()
        }
    }

    override fun onVideoPause() {
    }

    override fun onVideoPlay() {
    }

    override fun onVideoResume() {
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
    }
}
