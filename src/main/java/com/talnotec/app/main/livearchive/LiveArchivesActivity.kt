/*
 * Screen that hosts the live archives fragment, passing it the intent's fromPost flag and assetId.
 */
package com.talnotec.app.main.livearchive

import android.os.Bundle

import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity

import java.util.Locale

class LiveArchivesActivity : BaseActivity() {

    override fun getNavigationDrawerItemId(): Int {
        // Marks drawer item 3 as this screen's entry.
        return 3
    }

    override fun getToolbarTitle(): String {
        // Locale.ENGLISH keeps the uppercase title the same whatever the device locale is.
        return resources.getString(R.string.item_live_archives).uppercase(Locale.ENGLISH)
    }

    override fun getChildFragmentTag(): String {
        return LIVE_ARCHIVES_FRAGMENT_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val assetId = intent.getStringExtra("assetId")
        addFragment(
            LiveArchivesFragment.newInstance(
                intent.getBooleanExtra("fromPost", false),
                assetId
            ), childFragmentTag
        )
        // Runs only after the asset id has been read from the intent and handed to the fragment.
        clearAssetId()
    }
}
