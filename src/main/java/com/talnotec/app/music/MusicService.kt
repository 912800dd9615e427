/*
 * Runs a media browser service that serves a browse tree from MusicLibrary and exposes a
 * MediaSessionCompat driven by PlaybackManager. Browse requests are answered right away when the
 * library already holds the children; otherwise the reply is detached and sent once the library
 * has fetched them. PlaybackManager reports through PlaybackManagerCallback. The service then
 * updates the session's state, metadata and queue, and moves itself between three modes:
 * foreground with a notification while playing, background with the notification kept while
 * paused, and stopped. onCreate must build the library and manager before the session, because the
 * session takes its callback from the manager.
 */
package com.talnotec.app.music

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver

import com.talnotec.app.R
import com.talnotec.app.main.homefeed.HomeWallActivity

class MusicService : MediaBrowserServiceCompat() {

    companion object {
        const val SERVICE_TAG = "TalnoTecMusicService"
        const val PLAYBACK_ACTIVITY_REQUEST_CODE = 1001
    }

    /**
     * All four lateinit fields are assigned in onCreate, so any browse call or playback callback
     * that arrives before it would throw.
     */
    private lateinit var session: MediaSessionCompat
    private lateinit var musicLibrary: MusicLibrary
    private lateinit var playbackManager: PlaybackManager
    private lateinit var notificationManager: NotificationManager
    /**
     * Set only in startMusicService, so startForegroundService is called at most once per service
     * instance.
     */
    private var isServiceStarted: Boolean = false

    override fun onLoadChildren(
        parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        // A parent that the library already holds is answered synchronously; detach() must be
        // called before this method returns so the result can be sent later from the fetch
        // callbacks.
        if (musicLibrary.isReady(parentId))
            result.sendResult(musicLibrary.getChildren(parentId))
        else {
            result.detach()
            // On failure the result is still completed through onMusicResult, and an error
            // playback state is then published to session controllers.
            musicLibrary.getMusic(parentId,
                onResult = {
                    onMusicResult(parentId, result)
                },
                onError = { error ->
                    onMusicResult("", result, error)
                    onMusicError(result)
                }
            )
        }
    }

    private fun onMusicResult(
        parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>,
        msg: String? = null
    ) {
        // The root always gets its children list, even an empty one; any other parent with no
        // children is answered with null, which clients receive as a load error.
        if (parentId == musicLibrary.rootId) {
            result.sendResult(musicLibrary.getChildren(parentId))
        } else {
            val children = musicLibrary.getChildren(parentId)
            if (children.isNotEmpty())
                result.sendResult(children)
            else
                result.sendResult(null)
        }
    }

    override fun onCustomAction(
        action: String,
        extras: Bundle?,
        result: Result<Bundle>
    ) {
        // Every custom action is answered with sendError, echoing the incoming extras, so clients
        // always get their error callback.
        result.sendError(extras)
    }

    private fun onMusicError(result: Result<List<MediaBrowserCompat.MediaItem>>) {
        // Error state comes from PlaybackManager so controllers see the same failure state that
        // playback itself would report.
        session.setPlaybackState(playbackManager.createErrorState())
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot {
        // Every client, whatever its package or hints, gets the same root id and no extras.
        return BrowserRoot(musicLibrary.rootId, null)
    }

    override fun onCreate() {
        super.onCreate()
        // initSession reads playbackManager.sessionCallback, so the components must exist first.
        initServiceComponents()
        initSession()
    }

    private fun initServiceComponents() {
        musicLibrary = MusicLibrary(GigMusicProvider())
        playbackManager = PlaybackManager(
            this,
            musicLibrary,
            PlaybackManagerCallback()
        )
        notificationManager = NotificationManager(this)
    }

    private fun initSession() {
        session = MediaSessionCompat(this, SERVICE_TAG)
        session.setFlags(
            MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                    or MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    or MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS
        )
        session.setCallback(playbackManager.sessionCallback)

        // Publishing the token is what lets connected MediaBrowser clients build a controller for
        // this session.
        sessionToken = session.sessionToken
        // The session activity starts with no album extra; notifications later use per-album
        // intents from the same method.
        session.setSessionActivity(
            getPlaybackActivityPendingIntent(null)
        )
    }

    private fun getPlaybackActivityPendingIntent(
        albumId: String?
    ): PendingIntent {
        val intent = Intent(this, HomeWallActivity::class.java).apply {
            // SINGLE_TOP reuses HomeWallActivity if it is already on top. Because the request code
            // is always 1001 with FLAG_UPDATE_CURRENT, every call refreshes one shared
            // PendingIntent, so the album_id from the most recent call wins. For example, after a
            // notification for album A is built, the session activity also carries album A.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("album_id", albumId)
        }
        return PendingIntent.getActivity(
            applicationContext,
            PLAYBACK_ACTIVITY_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    // Called every time a client starts the service by calling startService
    override fun onStartCommand(
        startIntent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Media button intents delivered through startService are routed to the session callback.
        // START_STICKY asks the system to recreate the service after it is killed.
        MediaButtonReceiver.handleIntent(session, startIntent)
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Swiping the app's task away ends the service.
        stopSelf()
    }

    override fun onDestroy() {
        // The manager is released while the session it reports to still exists.
        playbackManager.release()
        session.release()
        super.onDestroy()
    }

    private fun startMusicService() {
        if (!isServiceStarted) {
            val serviceIntent = Intent(this, MusicService::class.java)
            ContextCompat.startForegroundService(applicationContext, serviceIntent)
            isServiceStarted = true
        }
    }

    private fun createNotification(metaDataCompat: MediaMetadataCompat?): Notification? {
        // Null metadata produces no notification, so start and update then do nothing.
        val metaData = createNotificationMetaData(metaDataCompat) ?: return null
        return notificationManager.createNotification(metaData)
    }

    private fun startNotification(metaDataCompat: MediaMetadataCompat?) {
        val notification =
            createNotification(metaDataCompat) ?: return
        startForeground(NotificationManager.MUSIC_NOTIFICATION_ID, notification)

    }

    private fun updateNotification(metaDataCompat: MediaMetadataCompat?) {
        val notification = createNotification(metaDataCompat) ?: return
        notificationManager.notify(NotificationManager.MUSIC_NOTIFICATION_ID, notification)
    }


    private fun moveServiceToPause(metaDataCompat: MediaMetadataCompat?) {
        // Passing false leaves the notification posted while dropping foreground status; it is
        // then reposted with the paused state.
        stopForeground(false)
        updateNotification(metaDataCompat)
    }

    private fun moveServiceToStart(metaDataCompat: MediaMetadataCompat?) {
        session.isActive = true
        startMusicService()
        startNotification(metaDataCompat)
    }

    private fun moveServiceToStop() {
        session.isActive = false
        // Passing true removes the notification along with foreground status.
        stopForeground(true)
    }

    private fun createNotificationMetaData(metaDataCompat: MediaMetadataCompat?): NotificationManager.MetaData? {
        if (metaDataCompat == null)
            return null

        val mediaId = metaDataCompat.description.mediaId
        val albumId = metaDataCompat.getString("album_id")
        val artUri = musicLibrary.getArtUri(mediaId)
        val pendingIntent = getPlaybackActivityPendingIntent(albumId)
        // Use the placeholder until the album art has been fetched
        val bitmap = musicLibrary.bitmap ?: BitmapFactory.decodeResource(
            resources,
            R.drawable.album_placeholder_mare
        ).apply {
            musicLibrary.fetchBitmap(
                artUri,
                { onBitmapRetrieved() },
                { onBitmapError() }
            )
        }

        // The current playback state is included so the notification reflects play or pause at the
        // moment it is built.
        return NotificationManager.MetaData(
            metaDataCompat,
            session.sessionToken,
            playbackManager.getPlaybackState(),
            pendingIntent,
            bitmap
        )
    }

    private fun onMetaDataChanged() {
        // Nothing is updated when the current media id has no metadata in the library.
        val mediaId = playbackManager.getCurrentMediaId()
        val metaData = musicLibrary.getMetaDataByMediaId(mediaId)
        if (metaData != null) {
            onMetaDataChanged(metaData)
        }
    }

    private fun onMetaDataChanged(metaData: MediaMetadataCompat) {
        session.setMetadata(metaData)
        updateNotification(metaData)
    }

    private fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        session.setPlaybackState(state)
        // PLAYING refreshes metadata only. PAUSED refreshes metadata and then deactivates the
        // session and drops foreground. ERROR runs the pause path without a refresh. Any other
        // state only updates the session.
        when (state.state) {
            PlaybackStateCompat.STATE_PLAYING -> // when song is playing
                onMetaDataChanged()
            PlaybackStateCompat.STATE_PAUSED -> {  // when song is paused
                onMetaDataChanged()
                onPausePlayback(playbackManager.getCurrentMediaId())
            }
            PlaybackStateCompat.STATE_ERROR -> {
                onPausePlayback(playbackManager.getCurrentMediaId())
            }
        }
    }

    private fun onBitmapRetrieved() {
        onMetaDataChanged()
    }

    private fun onBitmapError() {

    }

    private fun onPausePlayback(mediaId: String?) {
        // An inactive session stops receiving media buttons until moveServiceToStart sets it
        // active again.
        session.isActive = false
        val metaData = musicLibrary.getMetaDataByMediaId(mediaId)
        moveServiceToPause(metaData)
    }


    private inner class PlaybackManagerCallback : PlaybackManager.Callback {
        override fun onRefreshAlbumDetailsRequired(params: Bundle?) {
            // getInt yields 0 for a missing key. When params is null, albumId is null and the
            // parent id notified is "null".
            val albumId = params?.getInt("command-refresh_album")

            notifyChildrenChanged(albumId.toString())
        }

        override fun onRefreshAlbumsRequired() {
            // "album_list" is the parent id whose subscribers are told to reload.
            notifyChildrenChanged("album_list")
        }

        override fun onPlaybackStart(mediaId: String?) {
            moveServiceToStart(musicLibrary.getMetaDataByMediaId(mediaId))
        }

        override fun onPlaybackStop() {
            moveServiceToStop()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            this@MusicService.onPlaybackStateChanged(state)
        }

        override fun onMetaDataChanged(metadata: MediaMetadataCompat) {
            this@MusicService.onMetaDataChanged(metadata)
        }

        override fun onQueueUpdated(
            title: String?,
            newQueue: List<MediaSessionCompat.QueueItem>?
        ) {
            session.setQueue(newQueue)
            session.setQueueTitle(title)
        }

        override fun onPlaybackPause(mediaId: String?) {
            onPausePlayback(mediaId)
        }

        override fun onForceStop() {
            // Foreground is dropped and the notification removed before the service stops itself.
            moveServiceToStop()
            stopSelf()
        }

        override fun onFetchAlbumMetadata(params: Bundle?, resultReceiver: ResultReceiver?) {

            // The album details are sent back to the requester with result code 0.
            val metaData = musicLibrary.getAlbumDetails(params?.getInt("album_id")!!)
            resultReceiver?.send(0, metaData)
        }


    }
}
