/*
 * Shows media browser items as a grid of cells, each with its description's title and a cover
 * image loaded through Fresco from a URL built out of the icon Uri and cellWidth. refresh replaces
 * the whole list, and a tap on a cell hands that cell's item to the ActionCallback.
 */
package com.talnotec.app.main.music.albums

import android.support.v4.media.MediaBrowserCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.talnotec.app.R
import com.talnotec.app.utility.Utils

class AlbumsGridAdapter(private val actionCallback: ActionCallback, private val cellWidth: Int) :
    RecyclerView.Adapter<AlbumsGridAdapter.AlbumViewHolder>() {

    private val albums: MutableList<MediaBrowserCompat.MediaItem> = ArrayList()

    interface ActionCallback {
        fun onAlbumClick(mediaItem: MediaBrowserCompat.MediaItem)
    }

    /**
     * Copies the children into the adapter's own list, so later changes to the caller's list only
     * show after another refresh; every cell is then rebound.
     */
    fun refresh(children: List<MediaBrowserCompat.MediaItem>) {
        albums.clear()
        albums.addAll(children)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder =
        AlbumViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_album, parent, false))

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val item = albums[position]
        holder.title.text = item.description.title
        // An item with no icon Uri gets a null controller, so a recycled holder does not keep the
        // controller of the album it showed before.
        holder.cover.controller = item.description.iconUri?.let {
            Fresco.newDraweeControllerBuilder()
                .setUri(Utils.getImageUrlByWidth(it.toString(), cellWidth))
                .build()
        }
        holder.itemView.setOnClickListener { actionCallback.onAlbumClick(item) }
    }

    override fun getItemCount(): Int = albums.size

    class AlbumViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: SimpleDraweeView = view.findViewById(R.id.album_cover_image_view)
        val title: TextView = view.findViewById(R.id.album_title_text_view)
    }
}
