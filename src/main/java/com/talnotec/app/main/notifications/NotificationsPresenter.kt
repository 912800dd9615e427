/*
 * Notifications screen logic: it pages from lastId in a direction, marks notifications viewed,
 * fetches a video by id, receives results and errors, and unsubscribes.
 */
package com.talnotec.app.main.notifications

import com.talnotec.app.data.models.response.main.NotificationsResponse

interface NotificationsPresenter {
    fun getNotifications(lastId: String, direction: String)

    fun viewNotification(notificationId: Int)

    fun getVideoById(videoId: String?)

    fun onDataReceived(notificationsResponse: NotificationsResponse?, direction: String)

    fun onNotificationViewed(notificationId: Int)

    fun onError(error: String?)

    fun onNoNetworkConnection()

    fun unSubscribe()
}
