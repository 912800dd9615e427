/*
 * Pages notifications from an id in a direction, marks one viewed, fetches a video by id, and
 * cancels pending work.
 */
package com.talnotec.app.main.notifications

interface NotificationsProvider {
    fun getNotifications(lastId: String, direction: String, listener: NotificationsFetchListener)

    fun viewNotification(id: Int, listener: NotificationUpdateStatus?)

    fun getVideoById(videoId: String?, listener: GetVideoListener)

    fun unSubscribe()
}
