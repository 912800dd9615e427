/*
 * Settings screens' contract: a possible leave dialog and choosing a tab.
 */
package com.talnotec.app.main.navigation

interface SettingsState {
    fun shouldLeaveSettingsWithDialog(onPositiveResponse: () -> Unit): Boolean
    fun showSettingsTabAt(index: Int)
}
