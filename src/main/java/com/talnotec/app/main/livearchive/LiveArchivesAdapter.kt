/*
 * Lists live archives by title and by how long ago each started. A tapped archive goes to the
 * lambda given at construction. setLiveArchives replaces the whole list and redraws every row, and
 * onBindViewHolder delegates each row to the holder's bind.
 */
package com.talnotec.app.main.livearchive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.data.models.response.live.LiveArchive
import com.talnotec.app.utility.TimeFormatUtil
import java.util.Date

class LiveArchivesAdapter(private val onLiveArchiveClicked: (LiveArchive) -> Unit) :
    RecyclerView.Adapter<LiveArchivesAdapter.LiveArchiveViewHolder>() {

    /**
     * Owned by the adapter; setLiveArchives copies the given items into it.
     */
    private val liveArchives = ArrayList<LiveArchive>()

    fun setLiveArchives(archives: List<LiveArchive>) {
        liveArchives.clear()
        liveArchives.addAll(archives)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveArchiveViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_live_archive, parent, false)
        return LiveArchiveViewHolder(view)
    }

    override fun getItemCount() = liveArchives.size

    override fun onBindViewHolder(holder: LiveArchiveViewHolder, position: Int) {
        holder.bind(liveArchives[position])
    }

    /**
     * Declared inner rather than nested, so bind can reach the adapter's click lambda.
     */
    inner class LiveArchiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.live_archive_title)
        private val date: TextView = itemView.findViewById(R.id.live_archive_date)

        fun bind(liveArchive: LiveArchive) {
            title.text = liveArchive.title
            // startTs is in seconds, and times 1000 gives the milliseconds Date expects; for
            // example, 1000 becomes 1000000. It is compared against the current time.
            date.text = TimeFormatUtil.getTimeAgo(Date(liveArchive.startTs * 1000), Date())
            // A new listener is set on each bind, so a recycled row opens the archive now shown in
            // it.
            itemView.setOnClickListener { onLiveArchiveClicked(liveArchive) }
        }
    }
}
