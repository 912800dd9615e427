/*
 * Holds the views of one notification row: the layout, photo, title, date and message are looked
 * up by id once, when the holder is created, so binding code can set them without calling
 * findViewById again.
 */
package com.talnotec.app.main.notifications.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R

class NotificationsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val notificationLayout: RelativeLayout = itemView.findViewById(R.id.notification_layout)
    val photoImageView: ImageView = itemView.findViewById(R.id.notification_photo)
    val titleTextView: TextView = itemView.findViewById(R.id.notification_title)
    val dateTextView: TextView = itemView.findViewById(R.id.notification_date)
    val messageTextView: TextView = itemView.findViewById(R.id.notification_message)
}
