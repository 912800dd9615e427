/*
 * Main home-wall screen, shown only when a user hash is stored. It adds the shared
 * HomeWallFragment, registers for push messages once per install flag, and routes any launch
 * intent. An "assetId" extra goes straight to that post's comments, and any other intent goes to
 * IntentHandler. onNewIntent repeats this routing for intents that arrive while the activity is
 * alive. When the activity is destroyed it resets the static LiveData that the wall and comments
 * screens share, so a new instance starts with empty state.
 */
package com.talnotec.app.main.homefeed

import android.text.TextUtils
import android.os.Bundle
import android.content.Intent
import com.talnotec.app.R
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.fcm.FCMMain
import com.talnotec.app.main.comments.CommentsActivity
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.navigation.IntentHandler
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.notifications.NotificationMarker
import com.talnotec.app.main.notifications.NotificationsProvider
import com.talnotec.app.main.wallbase.WallBaseProvider
import com.talnotec.app.notifications.NotificationsProviderImpl
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import java.util.Locale

/**
 * Extended [BaseActivity].
 * Encapsulates logic of [HomeWallFragment].
 */
class HomeWallActivity : BaseActivity(), NotificationMarker {

    /**
     * Assigned only in onCreate when a user hash exists, so markNotificationAsViewed depends on
     * that branch having run.
     */
    private lateinit var notificationsProvider: NotificationsProvider

    /**
     * Created with the activity so that onIconClick and the assetId path can reach the same
     * fragment that was added.
     */
    internal val homeFeedFragment = HomeWallFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With an empty or null user hash nothing is set up: no fragment, no notification provider
        // and no intent handling.
        if (!TextUtils.isEmpty(AccountCredentials.userHash)) {
            notificationsProvider = NotificationsProviderImpl()

            addFragment(homeFeedFragment, childFragmentTag)
            // The preference defaults to false, and subscribeToPushNotifications stores true at
            // its start. After that, later launches skip subscribing.
            if (!PersistedPreferences.getInstance().getBooleanValue(this, "push_notification_enabled", false)) {
                subscribeToPushNotifications()
            }

            if (intent.getStringExtra("assetId") != null) {
                // afterRefresh is cleared before leaving for the comments screen, so the fragment
                // sees the flag once the user comes back.
                homeFeedFragment.afterRefresh = false
                handleAssetId(intent.getStringExtra("assetId")!!)
                // The extra is removed so the same asset is not opened again if this intent is
                // handled a second time.
                intent?.removeExtra("assetId")
            } else {
                IntentHandler.handleIntentData(intent, this)
            }
        }
    }

    private fun handleAssetId(assetId: String) {
        NavigationRouter.goToCommentsActivity(assetId, this, false)
    }

    override fun onDestroy() {
        // This is called with null before super.onDestroy, while the activity is still valid.
        LiveStreamManager.pauseCountdownIfNeeded(null)

        super.onDestroy()

        // postValue delivers these on the main thread later, so observers get the reset values
        // after this method returns.
        WallBaseProvider.postsListHomeWall.postValue(null)
        WallBaseProvider.postsListFanWall.postValue(null)
        CommentsActivity.homeCommentsLikedHeart.postValue(null)
        CommentsActivity.homeCommentsLikesNumber.postValue(null)
        CommentsActivity.homeCommentsNumber.postValue(null)
        CommentsActivity.fanCommentsLikedHeart.postValue(null)
        CommentsActivity.fanCommentsLikesNumber.postValue(null)
        CommentsActivity.fanCommentsNumber.postValue(null)
        // The selected post ids are reset to an empty string, not null, unlike the other values
        // above.
        CommentsActivity.homeSelectedPostId.postValue("")
        CommentsActivity.fanSelectedPostId.postValue("")
        BaseActivity.buttonShareUri.postValue(null)
        LiveStreamManager.appEnvironment = null
    }

    /**
     * This repeats the onCreate routing, but here the homeFeedFragment is already added and the
     * user hash is not checked again.
     */
    override fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            if (intent.getStringExtra("assetId") != null) {
                homeFeedFragment.afterRefresh = false
                handleAssetId(intent.getStringExtra("assetId")!!)
                intent.removeExtra("assetId")
            } else {
                IntentHandler.handleIntentData(intent, this)
                // On the non-asset path both wall lists are cleared so the walls load again for
                // the new intent.
                WallBaseProvider.postsListHomeWall.postValue(null)
                WallBaseProvider.postsListFanWall.postValue(null)
            }
        }

        super.onNewIntent(intent)
    }

    private fun subscribeToPushNotifications() {
        PersistedPreferences.getInstance().persistBoolean(
            this,
            "push_notification_enabled",
            true
        )

        // The token request is asynchronous. A failed task or a null token ends without sending
        // anything to the server.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                // Get new FCM registration token
                val token = task.result?.token

                if (token != null) {
                    FCMMain(this).sendRegistrationToServer(token)
                }
            })
    }

    /**
     * This function scroll to top of recyclerView
     */
    override fun onIconClick() {
        // Delegates to the fragment field, so it relies on that fragment's view being created.
        homeFeedFragment.scrollToTop()
    }

    override fun getToolbarTitle() : String {
        return resources.getString(R.string.item_home).uppercase(Locale.ENGLISH)
    }

    override fun getNavigationDrawerItemId(): Int {
        return 0
    }

    override fun getChildFragmentTag() : String {
        return HOME_FEED_FRAGMENT_TAG
    }

    override fun markNotificationAsViewed(id: Int) {
        // No callback is passed, so the result of marking the notification as viewed is ignored
        // here.
        notificationsProvider.viewNotification(id, null)
    }
}
