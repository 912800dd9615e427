/*
 * Handles a drawer row tap. The header row does nothing, and every other row maps to
 * menuItems[position - 1]. Inside SettingsActivity, navigation can be deferred to a
 * leave-confirmation dialog.
 */
package com.talnotec.app.main.navigation

import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.settings.SettingsActivity

internal class NavigationDrawerFragmentOnItemSelectedClosure(
        private val position: Int,
        private val fragment: NavigationDrawerFragment
) : () -> Unit {

    override fun invoke() {
        if (position != NavigationDrawerFragment.HEADER_POSITION) {
            // menu items are listed after the header row
            val item = fragment.menuItems[position - 1]
            if (fragment.activity is SettingsActivity) {
                val settingsActivity = fragment.activity as SettingsActivity
                // When this returns true the lambda is left to the dialog, so returning avoids
                // navigating twice.
                if (settingsActivity.shouldLeaveSettingsWithDialog(fun() { fragment.navigateTo(item) })) {
                    TalnoTecLogger.d(NavigationDrawerFragment.TAG, "waiting for user selection")
                    return
                }
            }
            fragment.navigateTo(item)
        }
    }
}
