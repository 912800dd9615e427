/*
 * Lists an album's tracks with number and title and marks premium ones. refresh replaces the whole
 * list and redraws it. A tap reports the item, its current adapter position and its rate string to
 * the callback.
 */
package com.talnotec.app.main.music.singlealbum

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.utility.UserDetails

class TracksListViewAdapter(private val actionCallback: ActionCallback) :
    RecyclerView.Adapter<TracksListViewAdapter.TrackViewHolder>() {

    private val tracks: MutableList<MediaBrowserCompat.MediaItem> = ArrayList()

    interface ActionCallback {
        fun onItemClick(mediaItem: MediaBrowserCompat.MediaItem, position: Int, rate: String)
    }

    fun refresh(children: List<MediaBrowserCompat.MediaItem>) {
        tracks.clear()
        tracks.addAll(children)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder =
        TrackViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_track, parent, false))

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val item = tracks[position]
        val extras = item.description.extras
        // A track without a rate extra, or without extras, is treated as rate "0", whose premium
        // label stays hidden.
        val rate = extras?.getString("track_item_rate") ?: "0"
        val userDetails = UserDetails.getInstance()
        // Bundle.getLong returns 0 for a missing key, so a track without a number shows "0". Only
        // a null extras bundle leaves the text empty.
        holder.trackNumber.text = extras?.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER)?.toString()
        holder.trackTitle.text = item.description.title
        // The label shows only for a rate other than "0" when the user is neither subscribed nor
        // an artist or manager. For example, rate "1.99" for such a user shows it.
        holder.premiumLabel.visibility =
            if ("0" == rate || userDetails.isSubscribed || userDetails.isArtistOrManager) View.GONE else View.VISIBLE
        // adapterPosition is read at click time, so it reflects moves since binding. It is -1
        // (NO_POSITION) while the row is being removed.
        holder.itemView.setOnClickListener { actionCallback.onItemClick(item, holder.adapterPosition, rate) }
    }

    override fun getItemCount(): Int = tracks.size

    class TrackViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val trackNumber: TextView = view.findViewById(R.id.track_number_text_view)
        val trackTitle: TextView = view.findViewById(R.id.track_title_text_view)
        val premiumLabel: View = view.findViewById(R.id.track_premium_label)
    }
}
