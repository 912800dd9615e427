/*
 * Receives a fetched page of notifications, the failure's Throwable, or the lack of a network
 * connection.
 */
package com.talnotec.app.main.notifications

import com.talnotec.app.data.models.response.main.NotificationsResponse

interface NotificationsFetchListener {
    fun onNotificationsReceived(notificationsResponse: NotificationsResponse)

    fun onFetchFailed(error: Throwable)

    fun onNoNetworkConnection()
}
