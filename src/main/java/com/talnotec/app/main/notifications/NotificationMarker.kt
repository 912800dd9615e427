package com.talnotec.app.main.notifications

/**
 * Marks on the server the notification that a push message opened.
 */
interface NotificationMarker {
    /**
     * id is the notification's numeric id on the server.
     */
    fun markNotificationAsViewed(id: Int)
}
