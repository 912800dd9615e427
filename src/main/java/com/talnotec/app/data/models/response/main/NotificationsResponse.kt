/*
 * Page of notification items plus an edge flag from JSON key edge.
 */
package com.talnotec.app.data.models.response.main

import com.google.gson.annotations.SerializedName

class NotificationsResponse(val data: List<NotificationItemData>, @SerializedName("edge") val isEdge: Boolean)
