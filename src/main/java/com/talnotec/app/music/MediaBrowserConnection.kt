/*
 * Wraps a MediaBrowserCompat connection to a media browser service and relays the session
 * controller's events to a list of registered MediaControllerCompat.Callback listeners. Connecting
 * triggers MediaConnectionCallback, which builds the MediaControllerCompat from the session token
 * and registers the inner MediaControllerCallback. It then pushes the current metadata and
 * playback state to the listeners before notifying the optional ConnectionCallback. Listener
 * registration, metadata lookup and command sending are guarded by whether a controller has been
 * created, so before the first connection they do nothing or return null. Disconnecting or session
 * destruction sends a null playback state to every listener.
 */
package com.talnotec.app.music

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat

class MediaBrowserConnection(
    private val context: Context,
    clazz: Class<out MediaBrowserServiceCompat>
) {
    /**
     * Assigned only in MediaConnectionCallback.onConnected and never cleared, so after a
     * disconnect it still holds the old controller; isMediaControllerInitialized only tells
     * whether some connection has completed.
     */
    private lateinit var mediaController: MediaControllerCompat
    private val mediaControllerCallback = MediaControllerCallback()
    private val mediaConnectionCallback = MediaConnectionCallback()
    /**
     * Built on first access with no root hints bundle, so the browser object does not exist until
     * some member touches it.
     */
    private val mediaBrowser by lazy {
        MediaBrowserCompat(
            context,
            ComponentName(context, clazz),
            mediaConnectionCallback, null
        )
    }
    /**
     * Every controller event and every resetState call is forwarded to each entry in insertion
     * order; as a list it keeps duplicates, so a callback added twice gets each event twice and
     * one remove drops only one copy.
     */
    private val callbackList = mutableListOf<MediaControllerCompat.Callback>()

    interface ConnectionCallback {
        fun onConnected()
        fun onDisconnected()
    }

    fun connect() {
        when (isConnected()) {
            false -> mediaBrowser.connect()
            true -> {
            } //Do nothing
        }
    }

    fun isConnected() = mediaBrowser.isConnected

    fun getRoot(): String = mediaBrowser.root

    fun disconnect() {
        when (mediaBrowser.isConnected) {
            true -> mediaBrowser.disconnect()
            false -> {}
        }
        // Only the forwarding callback is unregistered; the listener list is kept, so listeners
        // survive into the next connection, and resetState hands each of them a null playback
        // state first.
        if (isMediaControllerInitialized()) mediaController.unregisterCallback(mediaControllerCallback)
        resetState()
    }

    fun getMetaData(): MediaMetadataCompat? =
        if (isMediaControllerInitialized())
            mediaController.metadata
        else
            null

    /**
     * The listener is dropped if no connection has completed yet, so callers must subscribe after
     * onConnected.
     */
    fun subscribe(controllerCallback: MediaControllerCompat.Callback) {
        if (isMediaControllerInitialized()) {
            callbackList.add(controllerCallback)
        }
    }

    fun subscribe(
        parentId: String,
        subscriptionCallback: MediaBrowserCompat.SubscriptionCallback,
        controllerCallback: MediaControllerCompat.Callback
    ) {
        // Unsubscribing first replaces any earlier subscription for the same parentId, so only the
        // new subscriptionCallback receives its children.
        mediaBrowser.unsubscribe(parentId)
        mediaBrowser.subscribe(parentId, subscriptionCallback)

        subscribe(controllerCallback)
    }

    /**
     * Checks the live connection rather than whether a controller exists, so a disconnected
     * instance returns null even though an older controller is still held.
     */
    fun getPlaybackState(): PlaybackStateCompat? =
        when (isConnected()) {
            true -> mediaController.playbackState
            false -> null
        }

    private fun isMediaControllerInitialized() = ::mediaController.isInitialized

    fun unSubscribe(controllerCallback: MediaControllerCompat.Callback) {
        when (isMediaControllerInitialized()) {
            true -> callbackList.remove(controllerCallback)
            false -> {}
        }
    }

    fun unSubscribe(
        parentId: String,
        controllerCallback: MediaControllerCompat.Callback
    ) {
        // The browser subscription is only removed while connected, but the listener is removed
        // either way.
        when (isConnected()) {
            true -> mediaBrowser.unsubscribe(parentId)
            false -> {}
        }
        unSubscribe(controllerCallback)
    }

    //If a user knows the connection status via `isConnected`, it is safe to call this method.
    fun controls(): MediaControllerCompat.TransportControls = mediaController.transportControls

    private var connectionCallback: ConnectionCallback? = null

    fun setConnectionCallback(callback: ConnectionCallback) {
        connectionCallback = callback
    }

    private fun executeActionOnCallbacks(action: (MediaControllerCompat.Callback) -> Unit) {
        callbackList.forEach { callback ->
            action(callback)
        }
    }

    private fun resetState() {
        executeActionOnCallbacks { callback -> callback.onPlaybackStateChanged(null) }
    }

    /**
     * Commands sent before the first connection are discarded without error; the two nulls mean no
     * parameters and no result receiver.
     */
    fun sendCommand(command: String) {
        if (::mediaController.isInitialized) {
            mediaController.sendCommand(command, null, null)
        }
    }

    fun sendCommand(command: String, params: Bundle, resultReceiver: ResultReceiver) {
        if (::mediaController.isInitialized) {
            mediaController.sendCommand(command, params, resultReceiver)
        }
    }

    private inner class MediaConnectionCallback : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // The session token is only available once the browser is connected, which is why the
            // controller is created here and not in the constructor.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken)
            mediaController.registerCallback(mediaControllerCallback)
            // Replaying the current values at once lets listeners registered earlier show them
            // without waiting for the next change.
            mediaControllerCallback.onMetadataChanged(mediaController.metadata)
            mediaControllerCallback.onPlaybackStateChanged(mediaController.playbackState)

            // The qualifier makes this call the outer class's private onConnected, which notifies
            // connectionCallback, instead of recursing into this override.
            this@MediaBrowserConnection.onConnected()
        }
    }

    internal inner class MediaControllerCallback : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            executeActionOnCallbacks { callback ->
                callback.onMetadataChanged(metadata)
            }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            executeActionOnCallbacks { callback ->
                callback.onPlaybackStateChanged(state)
            }
        }

        /**
         * Listeners get a null state and the ConnectionCallback gets onDisconnected; the browser
         * itself is not disconnected here.
         */
        override fun onSessionDestroyed() {
            resetState()
            onDisconnect()
        }
    }

    private fun onConnected() {
        connectionCallback?.onConnected()
    }

    private fun onDisconnect() {
        connectionCallback?.onDisconnected()
    }
}
