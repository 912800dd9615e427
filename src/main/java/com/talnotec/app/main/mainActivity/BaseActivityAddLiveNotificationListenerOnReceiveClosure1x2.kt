/*
 * Tells the activity that broadcasting has started. The received stream URL is ignored.
 */
package com.talnotec.app.main.mainActivity

internal class BaseActivityAddLiveNotificationListenerOnReceiveClosure1x2(private val activity: BaseActivity): (String) -> Unit {

    override fun invoke(streamUrl: String) {
        activity.onBroadcastingNow()
    }
}
