/*
 * Hosts the album grid screen. onCreate copies the incoming "assetId" extra into a new
 * AlbumsGridFragment's arguments, adds the fragment under the child tag, and then calls
 * clearAssetId. Service connect and disconnect events reach the fragment after the base class
 * handles them, so the fragment must exist before either event fires.
 */
package com.talnotec.app.main.music.albums

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

class AlbumsGridActivity : BaseActivity() {

    override fun getNavigationDrawerItemId(): Int =
        7
    override fun getToolbarTitle(): String =
        resources.getString(R.string.item_music).uppercase(Locale.getDefault())
    override fun getChildFragmentTag(): String =
        ALBUMS_GRID_FRAGMENT_TAG
    private lateinit var fragment: AlbumsGridFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = Bundle().apply {
            // If the extra is missing, putString stores a null value under the key.
            putString("assetId", intent.getStringExtra("assetId"))
        }
        fragment = AlbumsGridFragment().apply { arguments = bundle }
        addFragment(fragment, childFragmentTag)
        clearAssetId()
    }


    override fun onServiceConnected() {
        super.onServiceConnected()
        fragment.onConnected()
    }

    override fun onServiceDisconnected() {
        super.onServiceDisconnected()
        fragment.onDisconnected()
    }
}
