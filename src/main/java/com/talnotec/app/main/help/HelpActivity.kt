/*
 * Hosts the help screen: it adds a HelpFragment under its child fragment tag and reports an
 * uppercase toolbar title and a fixed drawer item id to BaseActivity.
 */
package com.talnotec.app.main.help

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

/**
 * Activity responsible for displaying help screen's data.
 */
class HelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addFragment(HelpFragment(), childFragmentTag)
    }

    override fun getToolbarTitle() : String {
        // Locale.ENGLISH keeps the case mapping the same whatever the device locale is.
        return resources.getString(R.string.item_help).uppercase(Locale.ENGLISH)
    }

    override fun getNavigationDrawerItemId(): Int {
        return 9
    }

    override fun getChildFragmentTag() : String {
        return BaseActivity.HELP_FRAGMENT_TAG
    }
}
