/*
 * Receives the notifications count for the navigation drawer to show.
 */
package com.talnotec.app.main.navigation

interface NavigationDrawerView {
    fun updateNotificationsCounts(notificationsCount: Int)
}
