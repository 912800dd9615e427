/*
 * Sits between the notifications view and a NotificationsProvider. Each request method passes the
 * work to the provider with an anonymous listener. That listener's callbacks lead back into the
 * presenter's own handlers, which hide the loading state and pass results or messages to the view.
 * Dagger fills in the provider when the object is built, but the view is attached later through
 * setNotificationsView. Until then, or after it is set to null, the safe calls skip every view
 * update.
 */
package com.talnotec.app.main.notifications

import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.data.models.response.live.LiveVideo
import com.talnotec.app.data.models.response.main.NotificationsResponse
import com.talnotec.app.main.dependencies.DaggerDataAccessComponent
import com.talnotec.app.utility.Utils
import javax.inject.Inject

class NotificationsPresenterImpl : NotificationsPresenter {
    private var mNotificationsView: NotificationsView? = null

    @JvmField
    @Inject
    var mNotificationsProvider: NotificationsProvider? = null

    /**
     * Injection runs at construction, so mNotificationsProvider is set before any request method
     * can run; while it is null, those methods do nothing.
     */
    init {
        val dataAccessComponent = DaggerDataAccessComponent.builder().build()
        dataAccessComponent.inject(this)
    }

    override fun viewNotification(notificationId: Int) {
        mNotificationsProvider?.viewNotification(notificationId, object : NotificationUpdateStatus {
            override fun onNotificationViewed() {
                // Routes through the presenter's own onNotificationViewed, which forwards the id
                // to the view.
                onNotificationViewed(notificationId)
            }

            override fun onFailedToViewNotification(error: Throwable) {
                // a failure to mark the notification as viewed is ignored
            }
        })
    }

    override fun getNotifications(lastId: String, direction: String) {
        // Paging in the "prev" direction shows no loading indicator; any other direction value
        // does.
        if (direction != "prev")
            mNotificationsView?.showLoading()

        mNotificationsProvider?.getNotifications(lastId, direction, object : NotificationsFetchListener {
            override fun onNotificationsReceived(notificationsResponse: NotificationsResponse) {
                onDataReceived(notificationsResponse, direction)
            }

            override fun onFetchFailed(error: Throwable) {
                // The raw message from Utils.errorMessage goes to the presenter's onError, which
                // applies the something_went_wrong fallback a second time before showing it.
                onError(Utils.getErrorMessageOrDefault(Utils.errorMessage(error), R.string.something_went_wrong, TalnoTecApp.getInstance()))
            }

            override fun onNoNetworkConnection() {
                // The qualified this calls the presenter's method; an unqualified call would
                // resolve to this listener's own override and call itself without end.
                this@NotificationsPresenterImpl.onNoNetworkConnection()
            }
        })
    }

    override fun getVideoById(videoId: String?) {
        mNotificationsView?.showLoading()
        mNotificationsProvider?.getVideoById(videoId, object : GetVideoListener {
            override fun onVideoReceived(liveVideo: LiveVideo) {
                mNotificationsView?.hideLoading()
                mNotificationsView?.onVideoReceived(liveVideo)
            }

            override fun onError(e: Throwable) {
                mNotificationsView?.hideLoading()
                // An unauthorized failure is reported only as an authentication error; the return
                // keeps the generic onError from also firing.
                if (Utils.isUnauthorizedRequest(e)) {
                    mNotificationsView?.onAuthenticationError(e.message)
                    return
                }

                mNotificationsView?.onError(Utils.errorMessage(e))
            }

            override fun onNoNetworkConnection() {
                mNotificationsView?.hideLoading()
                mNotificationsView?.onNoNetworkConnection()
            }
        })
    }

    /**
     * Results reach the view only after this is called with a view; passing null detaches it.
     */
    fun setNotificationsView(mNotificationsView: NotificationsView?) {
        this.mNotificationsView = mNotificationsView
    }

    override fun onNotificationViewed(notificationId: Int) {
        mNotificationsView?.onNotificationViewed(notificationId)
    }

    override fun onError(error: String?) {
        mNotificationsView?.hideLoading()
        mNotificationsView?.onError(Utils.getErrorMessageOrDefault(error, R.string.something_went_wrong, TalnoTecApp.getInstance()))
    }

    override fun onNoNetworkConnection() {
        mNotificationsView?.hideLoading()
        mNotificationsView?.onNoNetworkConnection()
    }

    /**
     * direction is handed back to the view unchanged, together with the response.
     */
    override fun onDataReceived(notificationsResponse: NotificationsResponse?, direction: String) {
        mNotificationsView?.hideLoading()
        mNotificationsView?.onDataReceived(notificationsResponse, direction)
    }

    override fun unSubscribe() {
        mNotificationsProvider?.unSubscribe()
    }
}
