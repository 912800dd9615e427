/*
 * Screen that hosts a NotificationsFragment under a fixed tag and lets callers ask that fragment
 * to load new notifications.
 */
package com.talnotec.app.main.notifications

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

class NotificationsActivity : BaseActivity() {


    override fun getChildFragmentTag(): String {
        return NOTIFICATIONS_FRAGMENT_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addFragment(NotificationsFragment(),getChildFragmentTag())
    }

    override fun getNavigationDrawerItemId(): Int {
        return 1
    }

    fun fetchNewNotifications(){
        // Looks the fragment up by the same tag used in onCreate. If none is found or it has
        // another type, nothing happens.
        val notificationFragment = getFragmentWithTag(getChildFragmentTag())
        if(notificationFragment is NotificationsFragment){
            notificationFragment.getNewNotifications()
        }
    }

    override fun getToolbarTitle(): String {
        // Locale.ENGLISH keeps the uppercasing the same whatever the device language.
        return resources.getString(R.string.item_notifications).toUpperCase(Locale.ENGLISH)
    }



}
