/*
 * Shows the music albums as a two-column grid fed by a media-browser connection taken from the
 * host activity. The fragment subscribes to the library root in onStart when the connection is up,
 * and through onConnected as the OnServiceConnection callback. It unsubscribes in onStop. Loaded
 * children refresh the adapter and toggle the no-albums message. Both a pull-to-refresh and a
 * restored network send the refresh command to the service.
 */
package com.talnotec.app.main.music.albums

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talnotec.app.R
import com.talnotec.app.common.BaseFragment
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.music.MediaBrowserConnection
import com.talnotec.app.music.MediaConnectionProvider
import com.talnotec.app.music.MusicLibrary
import com.talnotec.app.music.OnServiceConnection
import com.talnotec.app.utility.Utils

class AlbumsGridFragment : BaseFragment(), OnServiceConnection, AlbumsGridAdapter.ActionCallback {

    private var mediaConnection: MediaBrowserConnection? = null
    private val mediaControllerCallback = object : MediaControllerCompat.Callback() {}

    private lateinit var albumsAdapter: AlbumsGridAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var noAlbumsMessage: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must implement MediaConnectionProvider, or the cast throws. A null
        // activity leaves mediaConnection null, which turns every later call on it into a no-op.
        mediaConnection = (activity as MediaConnectionProvider?)?.mediaConnection
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_albums_grid, container, false)
        // The adapter gets the screen width divided by the column count, in integer division; for
        // example 1080 / 2 = 540.
        albumsAdapter = AlbumsGridAdapter(this, Utils.getScreenWidth(requireActivity()) / NR_OF_GRID_COLUMNS)
        view.findViewById<RecyclerView>(R.id.albums_recycler_view).apply {
            layoutManager = GridLayoutManager(requireActivity(), NR_OF_GRID_COLUMNS)
            adapter = albumsAdapter
        }
        noAlbumsMessage = view.findViewById(R.id.no_albums_message)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        // The spinner stays on until the first onChildrenLoaded or onError turns it off.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            mediaConnection?.sendCommand("command-refresh_album_list")
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        if (mediaConnection?.isConnected() == true) {
            onConnected()
        }
    }

    override fun onStop() {
        onDisconnected()
        super.onStop()
    }

    override fun onConnected() {
        // A detached fragment does not subscribe, even if the connection reports in late.
        if (isDetached) {
            return
        }
        // The same mediaControllerCallback field is passed to unSubscribe in onDisconnected, so
        // both calls refer to one instance.
        mediaConnection?.subscribe(MusicLibrary.ROOT_ID, SubscriptionCallback(), mediaControllerCallback)
    }

    override fun onDisconnected() {
        mediaConnection?.unSubscribe(MusicLibrary.ROOT_ID, mediaControllerCallback)
    }

    override fun onAlbumClick(mediaItem: MediaBrowserCompat.MediaItem) {
        // The media id is parsed as an Int album id, so a non-numeric id throws
        // NumberFormatException; a null id does nothing.
        mediaItem.mediaId?.let { NavigationRouter.goToMusicAlbumActivity(it.toInt(), requireActivity()) }
    }

    override fun handleAssetId(assetId: String) {
        super.handleAssetId(assetId)
        NavigationRouter.goToMusicAlbumActivity(assetId.toInt(), requireActivity())
    }

    override fun onNetworkAlive() {
        mediaConnection?.sendCommand("command-refresh_album_list")
    }

    private inner class SubscriptionCallback : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
            swipeRefreshLayout.isRefreshing = false
            // An empty list shows the message but is still passed to the adapter.
            noAlbumsMessage.visibility = if (children.isEmpty()) View.VISIBLE else View.GONE
            albumsAdapter.refresh(children)
        }

        /**
         * On error the adapter keeps its current items and only the message is made visible.
         */
        override fun onError(parentId: String) {
            swipeRefreshLayout.isRefreshing = false
            noAlbumsMessage.visibility = View.VISIBLE
        }
    }

    companion object {
        private const val NR_OF_GRID_COLUMNS = 2
    }
}
