/*
 * Hosts a single album's screen. onCreate reads the integer "album_id" extra, which defaults to 0
 * when absent, and hands it to a new MusicAlbumFragment through its arguments before adding the
 * fragment under the child tag. The screen turns off the music GIF and passes service connection
 * changes to the fragment after the base class has seen them.
 */
package com.talnotec.app.main.music.singlealbum

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

class MusicAlbumActivity : BaseActivity() {

    override fun getNavigationDrawerItemId(): Int =
        7

    override fun shouldDisplayMusicGif(): Boolean = false

    override fun getToolbarTitle(): String =
        resources.getString(R.string.item_music).uppercase(Locale.getDefault())
    override fun getChildFragmentTag(): String =
        MUSIC_ALBUM_FRAGMENT_TAG
    lateinit var musicAlbumFragment: MusicAlbumFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val albumId = intent.getIntExtra("album_id", 0)
        val bundle = Bundle().apply {
            putSerializable("album_id", albumId)
        }
        musicAlbumFragment = MusicAlbumFragment().apply { arguments = bundle }
        addFragment(musicAlbumFragment, childFragmentTag)
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        musicAlbumFragment.onConnected()
    }

    override fun onServiceDisconnected() {
        super.onServiceDisconnected()
        musicAlbumFragment.onDisconnected()
    }
}
