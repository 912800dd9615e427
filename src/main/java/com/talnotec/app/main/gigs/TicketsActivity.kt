/*
 * Hosts a GigsFragment under a fixed tag and forwards the launching intent's assetId to it as an
 * argument; the toolbar title is the gigs tickets string uppercased with English rules.
 */
package com.talnotec.app.main.gigs

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.gigs.gigs.GigsFragment
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

class TicketsActivity : BaseActivity() {

    override fun getToolbarTitle(): String =
        this.resources.getString(R.string.item_gigs_tickets).uppercase(Locale.ENGLISH)

    override fun getChildFragmentTag(): String =
        GIGS_FRAGMENT_TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = Bundle()
        // When the intent has no assetId extra, null is stored under the key.
        bundle.putString("assetId", intent.getStringExtra("assetId"))
        val gigsFragment = GigsFragment()
        gigsFragment.arguments = bundle
        addFragment(gigsFragment, childFragmentTag)
    }

    override fun getNavigationDrawerItemId(): Int = 4
}
