/*
 * Supplies the settings pager's tabs: Profile at 0, then Wallet when hasInApp, then Subscription
 * when hasSubscriptions. The profile fragment is made at construction, while the wallet and
 * subscription fragments are created on first request and reused afterwards. A disabled tab's
 * index is 0, so the 0 branch, listed first, sends it to Profile.
 */
package com.talnotec.app.main.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talnotec.app.main.settings.wallet.WalletFragment
import com.talnotec.app.main.subscriptions.SubscriptionFragment
import com.talnotec.app.utility.UserDetails
import java.util.Locale

class SettingsPagerAdapter(
    private val hasInApp: Boolean,
    private val hasSubscriptions: Boolean,
    fragmentManager: FragmentManager
) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private  var profileFragment: SettingsFragment = SettingsFragment.newInstance()
    private var walletFragment: WalletFragment? = null
    private var subscriptionFragment: SubscriptionFragment? = null

    /**
     * Example: hasInApp false and hasSubscriptions true give wallet index 0 and subscription index
     * 1, so position 1 returns the subscription fragment.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> profileFragment
        getWalletIndex() -> {
            if (walletFragment == null) {
                walletFragment = WalletFragment.newInstance()
            }
            walletFragment!!
        }
        getSubscriptionIndex() -> {
            if (subscriptionFragment == null) {
                subscriptionFragment = SubscriptionFragment(true)
            }
            subscriptionFragment!!
        }
        else -> profileFragment
    }

    /**
     * Artists and managers see only Profile whatever the flags; otherwise the count is 1 plus one
     * per enabled flag, so both true gives 3.
     */
    override fun getCount(): Int {
        if (UserDetails.getInstance().isArtistOrManager()) {
            return 1
        }

        return if (hasSubscriptions) {
            if (hasInApp) 3 else 2
        } else {
            if (hasInApp) 2 else 1
        }
    }

    /**
     * Uses the same index order as getItem, so titles and fragments line up.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "Profile".uppercase(Locale.getDefault())
            getWalletIndex() -> "Wallet".uppercase(Locale.getDefault())
            getSubscriptionIndex() -> "Subscription".uppercase(Locale.getDefault())
            else -> "Profile".uppercase(Locale.getDefault())
        }
    }

    fun getWalletIndex() = if (hasInApp) 1 else 0
    /**
     * Example: hasInApp true gives 2, hasInApp false gives 1, and no subscriptions gives 0, the
     * Profile slot.
     */
    fun getSubscriptionIndex() = if (hasSubscriptions) getWalletIndex() + 1 else 0
}
