/*
 * Reports whether marking a notification viewed succeeded, or the error that stopped it.
 */
package com.talnotec.app.main.notifications

interface NotificationUpdateStatus {
    fun onNotificationViewed()

    fun onFailedToViewNotification(error: Throwable)
}
