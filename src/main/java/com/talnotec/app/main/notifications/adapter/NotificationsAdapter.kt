/*
 * Shows a list of NotificationItemData rows in a RecyclerView, sometimes followed by one footer
 * row. addAll adds a page either at the end or at a given index, and it records whether the list
 * has reached its edge. getItemCount uses that flag to decide whether the footer row is counted,
 * and getItemViewType marks the row just past the data as the footer. Binding a data row fills its
 * text, time and icon, and it attaches a click handler when the item has a URI. The first time an
 * unviewed item is bound, it is marked viewed and reported through NotificationItemCallback.
 */
package com.talnotec.app.main.notifications.adapter

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.data.models.response.main.NotificationItemData
import com.talnotec.app.main.notifications.viewholders.NotificationsFooterViewHolder
import com.talnotec.app.main.notifications.viewholders.NotificationsItemViewHolder
import com.talnotec.app.utility.TimeFormatUtil
import java.util.Calendar
import java.util.Date

class NotificationsAdapter(context: Context?, private val notificationItemCallback: NotificationItemCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var inflater: LayoutInflater? = LayoutInflater.from(context)
    private val notificationItemDataList = ArrayList<NotificationItemData>()
    /**
     * While false and the list is non-empty, getItemCount adds one footer row after the data.
     */
    private var isEdge = false

    fun addAll(notificationItemDataList: List<NotificationItemData>, isEdge: Boolean, atIndex: Int? = null) {
        this.isEdge = isEdge
        if (atIndex != null) {
            // Drops incoming items whose id is already present, so an overlapping page adds only
            // new rows; for example, with ids 5 and 6 present, incoming 4 and 5 insert only 4.
            val filteredNotificationsList = notificationItemDataList.filter { item -> this.notificationItemDataList.none { it.id == item.id } }
            this.notificationItemDataList.addAll(atIndex, filteredNotificationsList)
            // At the edge the footer row goes away, so a full refresh is used instead of a range
            // insert.
            if (this.isEdge) notifyDataSetChanged() else notifyItemRangeInserted(atIndex, filteredNotificationsList.size)
        } else {
            val initSize = this.notificationItemDataList.size
            this.notificationItemDataList.addAll(notificationItemDataList)
            // A full refresh covers the first page, where the footer appears along with the data,
            // and the edge, where the footer is dropped. Otherwise the new rows are inserted after
            // the old ones; for example, 10 existing plus 5 new notifies positions 10 to 14.
            if (isEdge || initSize == 0)
                notifyDataSetChanged()
            else
                notifyItemRangeInserted(initSize, notificationItemDataList.size)
        }
    }

    fun clear() {
        notificationItemDataList.clear()
        notifyDataSetChanged()
    }

    fun removeAt(position: Int) {
        notificationItemDataList.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Falls back to the parent's context when no inflater is held.
        if (inflater == null)
            inflater = LayoutInflater.from(parent.context)

        val view: View
        // View types are layout ids, so one constant picks both the layout to inflate and the
        // holder class.
        return if (viewType == TYPE_NOTIFICATION) {
            view = inflater!!.inflate(R.layout.item_notification, parent, false)
            NotificationsItemViewHolder(view)
        } else {
            view = inflater!!.inflate(R.layout.item_notification_footer, parent, false)
            NotificationsFooterViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer rows need no binding.
        if (holder.itemViewType == TYPE_NOTIFICATION) {
            val notificationsItemViewHolder = holder as NotificationsItemViewHolder
            configureNotificationItem(notificationsItemViewHolder, position)
        }
    }

    private fun configureNotificationItem(notificationsItemViewHolder: NotificationsItemViewHolder, position: Int) {
        val notificationItemData = notificationItemDataList[position]
        val timeStamp = notificationItemData.ts
        val message = notificationItemData.msg
        val uri = notificationItemData.uri
        // A missing URI leaves uriId null, which later turns off clicks for the row.
        val uriId = if (uri == null) null else splitUriInSections(uri)
        val title = notificationItemData.title
        val type = notificationItemData.type
        val viewed = notificationItemData.viewed
        val context = notificationsItemViewHolder.itemView.context

        val notificationLayout = notificationsItemViewHolder.notificationLayout
        val photoImageView = notificationsItemViewHolder.photoImageView
        val titleTextView = notificationsItemViewHolder.titleTextView
        val dateTextView = notificationsItemViewHolder.dateTextView
        val messageTextView = notificationsItemViewHolder.messageTextView

        // Viewed items are drawn at half opacity.
        notificationLayout.alpha = if (viewed) 0.5f else 1f
        // The launcher icon is set first as the default, so a recycled holder does not keep an
        // icon from a previous item; only "like" and "gig" replace it.
        photoImageView.setImageResource(R.mipmap.app_launcher)

        if (message != null) {
            messageTextView.text = message
        } else {
            messageTextView.text = ""
        }

        // A timestamp of 0 means no time is known and clears the date text.
        if (timeStamp != 0L) {
            setNotificationTime(timeStamp, dateTextView)
        } else {
            dateTextView.text = ""
        }

        if (title != null) {
            titleTextView.text = title
        } else {
            titleTextView.text = ""
        }

        if (type != null) {
            when (type) {
                "like" -> photoImageView.setImageResource(R.drawable.heart_icon)
                "gig" -> {
                    context.getString(R.string.nav_icon_font_tickets)
                    photoImageView.setImageResource(R.drawable.ticket_icon)
                }
                "live", "post", "photo", "video", "comment" -> {

                }
            }
        }

        if (uriId != null) {
            // uri is non-null here because uriId is computed only from a non-null uri.
            setOnNotificationItemClicked(notificationLayout, uriId, uri!!, type, notificationItemDataList, notificationsItemViewHolder)
        } else {
            // Clearing the listener stops a recycled holder from acting on a previous item's data.
            notificationLayout.setOnClickListener(null)
        }

        // The flag is set on the data before the callback, so rebinding the same row does not
        // report it twice.
        if (!viewed) {
            notificationItemData.viewed = true
            notificationItemCallback.notificationItemViewed(notificationItemData.id, position)
        }
    }

    private fun setNotificationTime(timeStamp: Long, notificationDateTextView: TextView) {
        val c = Calendar.getInstance()
        val now = c.time
        // The timestamp is in seconds and is converted to milliseconds for Date; for example, 1500
        // becomes 1500000.
        val ago = Date(timeStamp * 1000)
        val timeAgo = TimeFormatUtil.getTimeAgo(ago, now)
        notificationDateTextView.text = timeAgo
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // The row whose index equals the data size is the footer, and it exists only when
        // getItemCount adds it.
        return if (position == notificationItemDataList.size) TYPE_FOOTER else TYPE_NOTIFICATION
    }

    override fun getItemCount(): Int {
        // For example, 10 items not at the edge give 11 rows, while an empty list gives 0 rows and
        // no footer.
        return if (isEdge || notificationItemDataList.isEmpty()) notificationItemDataList.size else notificationItemDataList.size + 1
    }

    private fun setOnNotificationItemClicked(notificationLayout: RelativeLayout, uriId: Int, uri: String, assetType: String?, notificationItemDataList: List<NotificationItemData>, holder: RecyclerView.ViewHolder) {
        notificationLayout.setOnClickListener {
            setNotificationBackground(notificationLayout, true)
            // The position is read at click time, not bind time, because insertions above may have
            // moved the row since it was bound.
            val position = holder.adapterPosition

            notificationItemCallback.notificationItemClicked(notificationItemDataList[position].id,
                    uriId,
                    uri,
                    assetType,
                    position,
                    notificationItemDataList[position].isAssociatedWithFanWall)

            // Restores the white background 100 ms later on the main thread, which gives brief
            // pressed feedback.
            Handler(Looper.getMainLooper()).postDelayed({ setNotificationBackground(notificationLayout, false) }, 100)
        }
    }

    private fun setNotificationBackground(notificationLayout: RelativeLayout, selected: Boolean) {
        if (selected) {
            notificationLayout.setBackgroundColor(ContextCompat.getColor(notificationLayout.context, R.color.grayLightColor))
        } else {
            notificationLayout.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Returns the integer in the fourth slash-separated section; for example, "a/b/c/42" gives 42.
     * A URI with fewer sections or a non-numeric section gives 0.
     */
    private fun splitUriInSections(uri: String): Int {
        var uriId = 0
        try {
            uriId = uri.split("/".toRegex()).toTypedArray()[3].toInt()
        } catch (ignored: Exception) {
        }

        return uriId
    }

    interface NotificationItemCallback {
        fun notificationItemViewed(notificationId: Int, position: Int)

        fun notificationItemClicked(notificationId: Int, uriId: Int, uri: String, assetType: String?, position: Int, relatedToFanWall: Boolean)
    }

    companion object {
        private val TYPE_NOTIFICATION = R.layout.item_notification
        private val TYPE_FOOTER = R.layout.item_notification_footer
    }
}
