/*
 * Starts the notifications-count request and cancels pending requests.
 */
package com.talnotec.app.main.navigation

interface NavigationDrawerPresenterContract {
    fun getNotificationsCount()
    fun unSubscribe()
}
