/*
 * Hosts the settings screen as a pager fragment and answers the SettingsState calls. The pager is
 * built from intent extras and the environment's in-app setting, so onCreate builds it at once
 * when an environment is cached and otherwise builds it inside the getAppEnvironment callback.
 * Until then settingsPagerFragment is uninitialized, which onBackPressed and
 * shouldLeaveSettingsWithDialog check before touching it.
 */
package com.talnotec.app.main.settings

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.navigation.SettingsState
import com.talnotec.app.utility.UserDetails
import java.util.Locale

class SettingsActivity : BaseActivity(), SettingsState {

    /**
     * Assigned only in addSettingsPagerFragment; the private setter stops other classes from
     * replacing it.
     */
    lateinit var settingsPagerFragment: SettingsPagerFragment
        private set

    override fun getChildFragmentTag() = SETTINGS_FRAGMENT_TAG

    override fun getToolbarTitle(): String = resources.getString(R.string.item_settings)
        .uppercase(Locale.ENGLISH)

    override fun getNavigationDrawerItemId() = 8

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no cached environment, adding the pager waits for the getAppEnvironment callback.
        if (LiveStreamManager.appEnvironment == null) {
            getAppEnvironment {
                addSettingsPagerFragment()
            }
        } else {
            addSettingsPagerFragment()
        }
    }

    private fun addSettingsPagerFragment() {
        val walletSelected = intent.getBooleanExtra(ARG_SHOW_WALLET, false)
        val subscriptionSelected = intent.getBooleanExtra(ARG_SHOW_SUBSCRIPTION, false)
        // In-app purchases count only when the environment enables them and the user is neither
        // artist nor manager, so an artist always gets false.
        val hasInApp =
            mEnvironmentProvider.hasInAppEnabled(this) && !UserDetails.getInstance()
                .isArtistOrManager()

        settingsPagerFragment = SettingsPagerFragment.newInstance(
            walletSelected,
            hasInApp,
            subscriptionSelected
        )
        addFragment(settingsPagerFragment, getChildFragmentTag())
    }

    override fun onBackPressed() {
        // The drawer closes first; back reaches the default handling only while the pager is not
        // yet built. Otherwise it goes to the profile fragment, and if that is null nothing
        // happens.
        if (navigationDrawerFragment.isNavigationDrawerOpen) {
            navigationDrawerFragment.closeDrawer()
        } else if (!::settingsPagerFragment.isInitialized) {
            super.onBackPressed()
        } else {
            settingsPagerFragment.profileFragment?.onBackPressed()
        }
    }

    /**
     * Returns true and shows the leave confirmation when the profile holds unsaved edits, handing
     * onPositiveResponse to the dialog instead of running it here. Returns false when the pager is
     * unbuilt or nothing was edited, so the caller may leave at once.
     */
    override fun shouldLeaveSettingsWithDialog(onPositiveResponse: () -> Unit): Boolean {
        if (::settingsPagerFragment.isInitialized && settingsPagerFragment.profileFragment?.isUserDataEdited() == true) {
            settingsPagerFragment.profileFragment?.showLeaveConfirmationDialog {
                onPositiveResponse()
            }
            return true
        }

        return false
    }

    override fun showSettingsTabAt(index: Int) {
        settingsPagerFragment.setSelectedTab(index)
    }

    companion object {
        /**
         * Intent extra keys read by addSettingsPagerFragment to choose the initially selected tab.
         */
        const val ARG_SHOW_WALLET = "show_wallet"
        const val ARG_SHOW_SUBSCRIPTION = "show_subscription"
    }
}
