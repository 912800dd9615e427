/*
 * Screen for the fan wall: it adds its fragment, scrolls the fragment to the top on icon taps, and
 * opens the comments screen when launched with an asset id.
 */
package com.talnotec.app.main.fanwall

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.navigation.NavigationRouter
import java.util.Locale

/**
 * Extended [BaseActivity].
 * Hosts the fans' wall, [FanWallFragment].
 */
class FanWallActivity : BaseActivity() {

    internal val fanWallFragment = FanWallFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addFragment(fanWallFragment, childFragmentTag)

        intent.getStringExtra("assetId")?.let { assetId ->
            NavigationRouter.goToCommentsActivity(assetId, this, true)
            // Removing the extra keeps a recreated activity, which gets the same intent, from
            // opening the comments again.
            intent.removeExtra("assetId")
        }
    }

    /**
     * This function scroll to top of recyclerView
     */
    override fun onIconClick() {
        fanWallFragment.scrollToTop()
    }

    override fun getToolbarTitle(): String {
        // Locale.ENGLISH keeps the uppercase title the same whatever the device language.
        return resources.getString(R.string.item_fan_wall).uppercase(Locale.ENGLISH)
    }

    override fun getNavigationDrawerItemId(): Int {
        return 13
    }

    override fun getChildFragmentTag(): String {
        return FAN_WALL_FRAGMENT_TAG
    }
}
