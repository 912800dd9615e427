/*
 * Shows one album's tracks and a playback bar, using the media browser connection and playback
 * controls supplied by the host activity. On attach the activity is taken as both providers. On
 * start, if already connected, the fragment subscribes to the album id and syncs the bar; on stop
 * it unsubscribes and pauses the bar. Loaded children fill the list and, from the first item's
 * extras, the album header; on failure the header comes from an error bundle or a metadata
 * command. Controller callbacks keep the bar in step with player state, and track taps check
 * network and entitlement before playing in-app or offering other services.
 */
package com.talnotec.app.main.music.singlealbum

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.talnotec.app.common.BaseFragment
import com.talnotec.app.databinding.FragmentSelectedAlbumBinding
import com.talnotec.app.main.billing.SubscriptionViewManager
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.music.MediaBrowserConnection
import com.talnotec.app.music.MediaConnectionProvider
import com.talnotec.app.music.MediaPlaybackProvider
import com.talnotec.app.music.OnServiceConnection
import com.talnotec.app.music.widget.MusicPlaybackView
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils

/**
 * Acts as subscription-change listener, adapter row callback, connection listener and in-app play
 * target for the service picker, so other objects call back into this fragment through each of
 * these roles.
 */
class MusicAlbumFragment : BaseFragment(), SubscriptionViewManager,
    TracksListViewAdapter.ActionCallback,
    OnServiceConnection, PlayInAppCallback {

    private lateinit var binding: FragmentSelectedAlbumBinding

    /**
     * Both references come from the host activity in init; a null activity leaves them null, while
     * an activity lacking the interface makes the cast throw.
     */
    private var playbackProvider: MediaPlaybackProvider? = null
    private var mediaConnection: MediaBrowserConnection? = null

    /**
     * Read once in onCreate, defaulting to 0; used as the subscription parent id (as a string) and
     * as the refresh command's value.
     */
    private var albumId = 0
    /**
     * Screen width used to size cover URLs: the full width for the zoom viewer, a quarter of it
     * for the header thumbnail.
     */
    private var width = 0

    private var tracksListViewAdapter: TracksListViewAdapter? = null
    private var mediaControllerCallback: MediaControllerCallback? = null
    /**
     * Set by playWithSeek and cleared by the next paused state, so exactly one paused update is
     * ignored after a resume-with-seek.
     */
    private var isPlayerStartedWithSeek = false

    /**
     * Both overloads run init; if the framework's Context overload forwards to this one, init runs
     * twice and simply replaces the same three references before any subscription exists.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        init()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        init()
    }

    /**
     * When the connection is not yet up, nothing is subscribed here and the bar is left as it is.
     */
    override fun onStart() {
        super.onStart()
        if (mediaConnection != null && mediaConnection!!.isConnected()) {
            onConnected()
        }
    }

    override fun onStop() {
        // Unsubscribes and pauses the bar before the superclass stops, so no controller callbacks
        // reach a stopped fragment.
        onDisconnected()
        super.onStop()
    }

    private fun init() {
        playbackProvider = activity as MediaPlaybackProvider?
        mediaConnection = (activity as MediaConnectionProvider?)?.mediaConnection
        mediaControllerCallback = MediaControllerCallback()
    }

    /**
     * The arguments bundle must exist or the non-null assertion throws; a missing "album_id" key
     * yields album 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        width = Utils.getScreenWidth(requireActivity())
        albumId = arguments!!.getInt("album_id", 0)
    }

    override fun onConnected() {
        if (isDetached) {
            return
        }
        // The same callback instance is handed to unSubscribe later, so it must not be replaced
        // between the two calls.
        mediaControllerCallback?.let {
            mediaConnection?.subscribe(
                albumId.toString(), SubscriptionCallback(), it)
        }

        showPlaybackView()
    }

    private fun showPlaybackView() {
        val state = mediaConnection?.getPlaybackState()
        val metaData = mediaConnection?.getMetaData()
        // Needs both state and metadata; the bar starts moving only in STATE_PLAYING, otherwise it
        // is shown paused at the saved position.
        if (state != null && metaData != null) {
            setMaxDuration(metaData)
            showPlaybackView(metaData, state.position, isPlaying(state))
        }
    }

    /**
     * Does not change visibility; it only freezes the bar at the player's current position.
     */
    private fun hidePlaybackView() {
        val state = mediaConnection?.getPlaybackState()
        state?.let {
            stopPlaybackView(it.position)
        }
    }

    override fun onDisconnected() {
        mediaControllerCallback?.let {
            mediaConnection?.unSubscribe(
                albumId.toString(), it)
        }
        hidePlaybackView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is lateinit, so any view access before this line throws; callbacks that
        // touch views rely on running after onCreateView.
        binding = FragmentSelectedAlbumBinding.inflate(inflater, container, false)

        initPlaybackView()
        setTracksListViewAdapter()
        initSwipeRefreshLayout()

        return binding.root
    }

    private fun initPlaybackView() {
        binding.musicView.setCallback(PlaybackViewCallback())
        binding.musicView.setUpdateCallback { onSeekBarProgress() }
    }

    private fun initSwipeRefreshLayout() {
        // The spinner shows on first open until children or an error arrive; a pull-to-refresh
        // hides it at once and sends the refresh command instead.
        setLoadingEnabled(true)
        binding.swipeRefreshLayout.setOnRefreshListener {
            setLoadingEnabled(false)
            refresh()
        }
    }

    private fun setLoadingEnabled(isEnabled: Boolean) {
        binding.swipeRefreshLayout.isRefreshing = isEnabled
    }

    /**
     * A null bundle leaves the header unchanged, and the cover click handler is then not
     * installed.
     */
    fun setAlbumData(albumMetaData: Bundle?) {
        if (albumMetaData == null) {
            return
        }

        val albumCoverUri = albumMetaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
        val albumName = albumMetaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
        val releaseDate = albumMetaData.getString(MediaMetadataCompat.METADATA_KEY_DATE)
        val cropRatio = albumMetaData.getString("album_cover_aspect_ratio")

        setMusicAlbumViewContent(albumCoverUri, albumName, releaseDate, cropRatio)

        val imageUrl = Utils.getImageUrlByWidth(albumCoverUri, width)
        setAlbumCoverImageViewAction(imageUrl)
    }

    private fun setMusicAlbumViewContent(
        albumCoverUri: String?,
        albumName: String?,
        releaseDate: String?,
        cropRatio: String?
    ) {
        // The header thumbnail is requested at a quarter of the screen width.
        val imageUrl = Utils.getImageUrlByWidth(albumCoverUri, width / 4)

        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(imageUrl)
            .build()

        // Fresco treats the ratio as width divided by height, so "1.5" makes the cover one and a
        // half times as wide as it is tall.
        binding.selectedAlbumImageView.aspectRatio = java.lang.Float.valueOf(cropRatio)
        binding.selectedAlbumImageView.controller = controller

        binding.selectedAlbumTitle.text = albumName
        binding.selectedAlbumDate.text = releaseDate
    }

    private fun setTracksListViewAdapter() {
        // The adapter receives this fragment as its ActionCallback, so row taps return to
        // onItemClick.
        tracksListViewAdapter = TracksListViewAdapter(this)

        val layoutManager = LinearLayoutManager(requireActivity())

        binding.tracksListView.layoutManager = layoutManager
        binding.tracksListView.adapter = tracksListViewAdapter
        binding.tracksListView.addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                layoutManager.orientation
            )
        )
    }

    /**
     * The full-screen viewer gets the full-width URL built in setAlbumData.
     */
    private fun setAlbumCoverImageViewAction(uri: String) {
        binding.selectedAlbumImageView.setOnClickListener {
            NavigationRouter.openDismissibleSinglePhotoActivity(requireActivity(),
                uri
            )
        }
    }

    private fun goToSubscriptionScreen() {
        NavigationRouter.goToSubscriptionActivity(requireActivity())
    }

    private fun canPlaySong(
        userDetails: UserDetails,
        trackRate: String
    ): Boolean {
        // Only the exact string "0" is free; a rate such as "0.99" requires a subscription or the
        // artist/manager role.
        return "0" == trackRate
                || userDetails.isSubscribed
                || userDetails.isArtistOrManager
    }

    private fun onLoadFromChildren(children: MutableList<MediaBrowserCompat.MediaItem>) {
        // The spinner stops even for an empty list, which leaves the header and rows unchanged.
        setLoadingEnabled(false)

        if (children.isEmpty()) {
            return
        }

        // Album header data travels in the extras of the first track.
        setAlbumData(children[0].description.extras)
        tracksListViewAdapter?.refresh(children)
    }

    private fun refresh() {
        val extras = Bundle()
        extras.putInt("command-refresh_album", albumId)
        // The result receiver has no handler, and this method does not read its result.
        mediaConnection?.sendCommand(
            "command-refresh_album", extras, ResultReceiver(null))
    }

    override fun updatePremiumViews() {
        // Rebinds every row so rows can redraw after subscription status changes.
        tracksListViewAdapter?.notifyDataSetChanged()
    }

    override fun onItemClick(
        mediaItem: MediaBrowserCompat.MediaItem,
        position: Int,
        rate: String
    ) {
        // Taps while offline are ignored without any message.
        if (!Utils.isConnectedToInternet()) {
            return
        }

        val user = UserDetails.getInstance()
        if (canPlaySong(user, rate)) {
            // Tracks with no link under any of the three service keys play in-app straight away
            // from position 0; if any one key is present, the picker opens and can call back
            // playInApp.
            if (mediaItem.description.extras?.getString(
                    "Apple Music"
                ) == null && mediaItem.description.extras?.getString(
                    "Google Music"
                ) == null && mediaItem.description.extras?.getString(
                    "Spotify"
                ) == null
            ) {
                playbackProvider?.playForItem(mediaItem)
                showPlaybackView(mediaItem, POSITION_START)
            } else {
                val picker = ServicesPickerDialog(requireActivity())
                picker.setServicesUri(mediaItem)
                picker.mediaItem = mediaItem
                picker.position = position
                picker.show()
                picker.setPlayInAppButtonListener(this)
            }
        } else {
            goToSubscriptionScreen()
        }
    }

    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        /**
         * A new duration resizes the bar's maximum; null or -1 durations are ignored in
         * setMaxDuration.
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            setMaxDuration(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            updateMediaViewByState(state)
        }
    }

    private inner class SubscriptionCallback : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(
            parentId: String,
            children: MutableList<MediaBrowserCompat.MediaItem>
        ) {
            // Fills the header and rows, then hides the empty-list message.
            onLoadFromChildren(children)
            binding.emptyTrackListText.visibility = View.GONE
        }

        override fun onChildrenLoaded(
            parentId: String,
            children: MutableList<MediaBrowserCompat.MediaItem>,
            options: Bundle
        ) {
            // This variant calls onLoadFromChildren only if the superclass does; here it just
            // hides the empty-list message.
            super.onChildrenLoaded(parentId, children, options)
            binding.emptyTrackListText.visibility = View.GONE
        }

        override fun onError(parentId: String, options: Bundle) {
            super.onError(parentId, options)
            setLoadingEnabled(false)
            // The error bundle is read as album metadata, so the header can still fill in without
            // tracks.
            setAlbumData(options)
        }

        override fun onError(parentId: String) {
            super.onError(parentId)
            setLoadingEnabled(false)
            binding.emptyTrackListText.visibility = View.VISIBLE

            val bundle = Bundle()
            // The parent id is the album id string subscribed in onConnected, so it converts back
            // to the same integer.
            bundle.putInt("album_id", parentId.toInt())
            mediaConnection?.sendCommand("fetch_album_meta", bundle,
                object : ResultReceiver(Handler(Looper.getMainLooper())) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        setAlbumData(resultData)
                    }
                })
        }
    }

    private inner class PlaybackViewCallback : MusicPlaybackView.Callback {
        override fun onSeekTo(position: Long) {
            playbackProvider?.seekTo(position)
        }

        override fun onPause() {
            playbackProvider?.pause()
        }

        override fun onPlay() {
            // A stopped player whose bar has moved past the start resumes from the stopped
            // position; otherwise play is sent as is.
            val state = mediaConnection?.getPlaybackState()
            if (isPlayerStopped(state)) {
                playWithSeek(state)
            } else {
                play()
            }
        }
    }

    private fun showPlaybackView(
        metadataCompat: MediaMetadataCompat,
        position: Long,
        shouldStartSeek: Boolean
    ) {
        // Uses the metadata's display title and lets the caller decide whether the bar runs.
        val newTitle = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
        showPlaybackView(newTitle, position, shouldStartSeek)
    }

    private fun showPlaybackView(item: MediaBrowserCompat.MediaItem, position: Long) {
        val newTitle = item.description.title
        // Item taps always start the bar running.
        showPlaybackView(newTitle, position, true)
    }

    private fun showPlaybackView(title: CharSequence?, currentPosition: Long, shouldStartSeek: Boolean) {
        // The bar is made visible on every call; no path in this fragment hides it again.
        binding.musicView.visibility = View.VISIBLE
        binding.musicView.setSongTitle(title)
        if (shouldStartSeek) {
            startPlaybackView(currentPosition)
        } else {
            stopPlaybackView(currentPosition)
        }
    }

    private fun startPlaybackView(currentPosition: Long) {
        binding.musicView.play(currentPosition)
    }

    private fun stopPlaybackView(currentPosition: Long) {
        binding.musicView.pause(currentPosition)
    }

    private fun onSeekBarProgress() {
        // Runs from the bar's update callback; progress is pushed only while playing, with
        // position, last update time and speed taken from the state.
        val state = mediaConnection?.getPlaybackState()
        if (isPlaying(state)) {
            state?.let {
                binding.musicView.updateProgress(it.position, it.lastPositionUpdateTime,
                    it.playbackSpeed)
            }
        }
    }

    private fun isPlaying(state: PlaybackStateCompat?): Boolean {
        return state != null && state.state == PlaybackStateCompat.STATE_PLAYING
    }

    private fun updateMediaViewByState(state: PlaybackStateCompat?) {
        if (state == null) {
            return
        }

        // PLAYING re-reads state and metadata from the connection instead of using this argument;
        // states not listed here leave the bar untouched.
        when (state.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                showPlaybackView()
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                // After playWithSeek, the first paused report is skipped so the bar is not frozen
                // at the old position while the seek is underway.
                if (isPlayerStartedWithSeek) {
                    isPlayerStartedWithSeek = false
                    return
                }
                stopPlaybackView(state.position)
            }
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_BUFFERING -> stopPlaybackView(state.position)
        }
    }

    private fun setMaxDuration(metaData: MediaMetadataCompat?) {
        if (metaData == null) {
            return
        }
        // -1 means no usable duration; any other value is passed on as milliseconds converted to
        // Int.
        val duration = metaData.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        if (duration != -1L) {
            binding.musicView.setMaxDuration(duration.toInt())
        }
    }

    private fun play() {
        playbackProvider?.play()
    }

    private fun playWithSeek(state: PlaybackStateCompat?) {
        // The flag is set before play so that a paused callback arriving from this play is already
        // covered.
        isPlayerStartedWithSeek = true
        play()

        state?.let {
            // Seeks to the position stored in the stopped state, e.g. 30000 ms, restoring where
            // playback stopped.
            playbackProvider?.seekTo(it.position)
        }
    }

    private fun isPlayerStopped(state: PlaybackStateCompat?): Boolean {
        // Example: STOPPED with bar progress 30000 returns true (resume with seek); STOPPED with
        // progress 0 returns false (plain play).
        return (state != null
                && state.state == PlaybackStateCompat.STATE_STOPPED) && binding.musicView.progress > POSITION_START
    }

    override fun onNetworkAlive() {
    }

    /**
     * Called from the service picker when the user chooses in-app play; the bar restarts from 0.
     */
    override fun playInApp(mediaItem: MediaBrowserCompat.MediaItem?, position: Int) {
        if (mediaItem != null) {
            playbackProvider?.playForItem(mediaItem)
        }
        mediaItem?.let {
            showPlaybackView(it, POSITION_START)
        }
    }

    companion object {
        /**
         * Start position for fresh playback and the threshold in isPlayerStopped.
         */
        private const val POSITION_START: Long = 0
    }
}
