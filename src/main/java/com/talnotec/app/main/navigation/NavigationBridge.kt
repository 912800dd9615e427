/*
 * Callbacks for drawer actions; logout returns false unless an implementer overrides it.
 */
package com.talnotec.app.main.navigation

interface NavigationBridge {
    fun settingsItemSelected(showWallet: Boolean, showSubscription: Boolean)
    fun liveVideoItemSelected()
    fun logout(): Boolean {
        return false
    }
}
