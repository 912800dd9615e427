/*
 * Runs three notification API calls. Each is subscribed on the IO scheduler, delivered on the main
 * thread and added to one CompositeSubscription that unSubscribe clears. Each call reports through
 * the listener passed with it. In getNotifications and getVideoById, CustomObserver sends a lost
 * connection to the listener's no-connection method and any other failure to its error method.
 */
package com.talnotec.app.notifications

import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.data.models.response.live.LiveVideo
import com.talnotec.app.data.models.response.main.NotificationsResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.notifications.GetVideoListener
import com.talnotec.app.main.notifications.NotificationUpdateStatus
import com.talnotec.app.main.notifications.NotificationsFetchListener
import com.talnotec.app.main.notifications.NotificationsProvider
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The user's notifications on the server: pages of them, marking one as viewed, the video one names.
 */
class NotificationsProviderImpl : NotificationsProvider {
    /**
     * Tag for the debug lines logged when a call completes.
     */
    private val TAG = NotificationsProviderImpl::class.java.simpleName
    private val mApiService = ApiService.Factory.create()
    private val mCompositeSubscription = CompositeSubscription()

    /**
     * lastId and direction are passed unchanged to the API to choose the page.
     */
    override fun getNotifications(lastId: String, direction: String, listener: NotificationsFetchListener) {
        val subscription = mApiService.getNotifications(lastId, direction)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<NotificationsResponse>() {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "getNotifications onCompleted")
                }

                override fun onNext(response: NotificationsResponse) {
                    listener.onNotificationsReceived(response)
                }

                override fun onCustomError(e: Throwable) {
                    listener.onFetchFailed(e)
                }

                override fun onNoNetworkConnection() {
                    listener.onNoNetworkConnection()
                }
            })
        // Tracking the subscription lets unSubscribe cancel this call if it is still running.
        mCompositeSubscription.add(subscription)
    }

    /**
     * The listener is optional; with null, the request still runs and its outcome is dropped.
     */
    override fun viewNotification(id: Int, listener: NotificationUpdateStatus?) {
        val subscription = mApiService.viewNotification(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<MessageResponse>() {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "viewNotification onCompleted")
                }

                override fun onNext(response: MessageResponse) {
                    listener?.onNotificationViewed()
                }

                // There is no no-connection override here, so a network failure reaches
                // CustomObserver's default, which does nothing, and the listener hears nothing.
                override fun onCustomError(e: Throwable) {
                    listener?.onFailedToViewNotification(e)
                }
            })
        mCompositeSubscription.add(subscription)
    }

    override fun getVideoById(videoId: String?, listener: GetVideoListener) {
        // The video is fetched through getLiveVideo, and the listener receives a LiveVideo; a null
        // id is passed through unchanged.
        val subscription = mApiService.getLiveVideo(videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<LiveVideo>() {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "getVideoById onCompleted")
                }

                override fun onNext(liveVideo: LiveVideo) {
                    listener.onVideoReceived(liveVideo)
                }

                override fun onCustomError(e: Throwable) {
                    listener.onError(e)
                }

                override fun onNoNetworkConnection() {
                    listener.onNoNetworkConnection()
                }
            })
        mCompositeSubscription.add(subscription)
    }

    override fun unSubscribe() {
        // Unlike unsubscribe, clear leaves the composite open, so calls made afterwards are still
        // tracked.
        mCompositeSubscription.clear()
    }
}
