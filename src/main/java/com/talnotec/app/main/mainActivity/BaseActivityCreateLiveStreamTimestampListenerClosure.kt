/*
 * Keeps a base activity's live-stream UI in step with timestamp updates. The first update sets
 * fetchedLiveStreamUrl and, if no URL is known yet, loads the initial stream state before handling
 * status. Later updates handle status directly. Ending clears notifications, manager state and the
 * banner, and resets the flag so the next stream fetches afresh.
 */
package com.talnotec.app.main.mainActivity

import com.talnotec.app.fcm.LiveStreamTimestampListener
import com.talnotec.app.main.livestream.LiveStreamFeedActivity
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.utility.Utils

class BaseActivityCreateLiveStreamTimestampListenerClosure(private val activity: BaseActivity): LiveStreamTimestampListener {
    override fun onLiveStreamTimestampChanged(timestamp: Long) {
        if (!activity.fetchedLiveStreamUrl) {
            // The flag is set before any fetch begins, so a timestamp that arrives mid-fetch goes
            // straight to handleStreamStatus.
            activity.fetchedLiveStreamUrl = true

            // Without a known stream URL, fetch the initial stream state first
            if (!LiveStreamManager.streamURL.isNullOrBlank()) {
                activity.handleStreamStatus()
            } else {
                LiveStreamManager.getInitStreamState(
                    { activity.handleStreamStatus() },
                    { activity.onBroadcastingNow() }
                )
            }
        } else {
            activity.handleStreamStatus()
        }


    }

    override fun onLiveStreamEnded() {
        Utils.cancelLiveBroadcastNotifications()
        LiveStreamManager.liveStreamEnded()
        activity.hideLiveStreamBanner()
        activity.liveStreamEnded = true
        activity.fetchedLiveStreamUrl = false

        (activity as? LiveStreamFeedActivity)?.liveStreamEnded()
    }

    override fun onReadError(exception: Exception) {
        LiveStreamManager.getInitStreamState()
    }
}
