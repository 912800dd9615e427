/*
 * The header takes position NavigationDrawerFragment.HEADER_POSITION, and all other rows are
 * shifted by one against titles and icons, so row n shows titles[n - 1] and icons[n - 1]. The
 * selected position is drawn in the theme accent colour and the rest in white. The notifications
 * row carries a badge with the count. selectItem and updateNotificationsNumber change that state
 * and redraw every row.
 */
package com.talnotec.app.main.navigation

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.talnotec.app.R
import com.talnotec.app.utility.Utils

/**
 * Rows of the navigation drawer: the header first, then one row per menu item (icon-font glyph and title).
 */
class NavigationDrawerAdapter(
        private val context: Context?,
        private val titles: List<String>,
        private val icons: List<String>,
        private val onToggle: () -> Unit,
        private var selectedIndex: Int
) : BaseAdapter() {

    private var notificationsNumber = 0

    /**
     * One more row than there are titles, for the header.
     */
    override fun getCount(): Int = titles.size + 1

    override fun getItem(position: Int): Any? =
            if (position == NavigationDrawerFragment.HEADER_POSITION) null else titles[position - 1]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int =
            if (position == NavigationDrawerFragment.HEADER_POSITION) 0 else 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(parent.context)
        if (position == NavigationDrawerFragment.HEADER_POSITION) {
            // A recycled view is reused as is. The two view types keep header and item views from
            // being handed to the wrong kind of row.
            val header = convertView ?: inflater.inflate(R.layout.navigation_drawer_header, parent, false)
            header.findViewById<View>(R.id.navigation_drawer_close_button).setOnClickListener { onToggle() }
            return header
        }

        val view = convertView ?: inflater.inflate(R.layout.navigation_drawer_item, parent, false)
        val title = titles[position - 1]
        val titleView = view.findViewById<TextView>(R.id.navigation_drawer_item_title)
        val iconView = view.findViewById<TextView>(R.id.navigation_drawer_item_icon)
        titleView.text = title
        iconView.text = icons[position - 1]
        // selectedIndex is compared with the row position, not the title index, so it counts the
        // header row.
        val color = if (position == selectedIndex) Utils.themeAttributeToColor(R.attr.colorAccent, parent.context) else Color.WHITE
        titleView.setTextColor(color)
        iconView.setTextColor(color)

        val numberView = view.findViewById<TextView>(R.id.navigation_drawer_item_notifications_number)
        // The notifications row is found by comparing its title to the localized string. With a
        // null context nothing matches, so no badge shows.
        if (title == context?.getString(R.string.item_notifications) && notificationsNumber > 0) {
            numberView.visibility = View.VISIBLE
            // Counts above 99 are capped; for example, 150 shows "99+".
            numberView.text = if (notificationsNumber > 99) "99+" else notificationsNumber.toString()
        } else {
            numberView.visibility = View.GONE
        }
        return view
    }

    fun selectItem(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    fun updateNotificationsNumber(count: Int) {
        notificationsNumber = count
        notifyDataSetChanged()
    }
}
