/*
 * Shows VideosListFragment inside the BaseActivity frame. The fragment gets the launching intent's
 * "fromPost" flag (false when absent) and its "assetId" extra, which may be null.
 */
package com.talnotec.app.main.videos

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

class VideosActivity : BaseActivity() {

    override fun getNavigationDrawerItemId(): Int = 6

    override fun getChildFragmentTag(): String = VIDEOS_FRAGMENT_TAG

    override fun getToolbarTitle(): String = resources.getString(R.string.item_videos).uppercase(Locale.ENGLISH)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val assetId = intent.getStringExtra("assetId")
        val videosListFragment = VideosListFragment.newInstance(intent.getBooleanExtra("fromPost",false),assetId)
        addFragment(videosListFragment, childFragmentTag)
        // Runs only after assetId has been read and passed to the fragment.
        clearAssetId()
    }
}
