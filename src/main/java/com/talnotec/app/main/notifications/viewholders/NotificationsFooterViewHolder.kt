package com.talnotec.app.main.notifications.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The loading row under the list while older notifications can be fetched.
 */
class NotificationsFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
