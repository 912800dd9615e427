/*
 * Builds the media-playback notification for a media session and posts it through the system
 * notification service. The constructor looks up that service, which may be null. It also prepares
 * reusable previous, play, pause and next actions plus a stop intent, all sent as media-button
 * pending intents, and cancels any notification already shown under the fixed id.
 * createNotification makes sure the channel exists on Android O and later, then builds a
 * notification from a MetaData bundle: the playback state decides which of play or pause is shown
 * and whether an elapsed-time chronometer runs. Callers post the result with notify.
 */
package com.talnotec.app.music

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.talnotec.app.R

class NotificationManager(private val context: Context) {
    companion object {
        const val MUSIC_NOTIFICATION_ID = 11220

        /**
         * Timings in milliseconds for the channel's vibration pattern, where values alternate
         * between off and on durations, starting with off.
         */
        val VIBRATION_PATTERN = longArrayOf(100, 200, 300, 400, 300, 400)
        /**
         * Used both when the channel is created and when every notification is built, so the two
         * must stay identical for posts on Android O and later to land on this channel.
         */
        const val CHANNEL_ID = "music_playback_channel_id"
    }

    /**
     * Everything one notification update needs: the metadata gives the title and text, the token
     * links the media style to the session, the playback state picks the buttons and chronometer,
     * the content intent runs on tap, and the bitmap is an optional large icon.
     */
    data class MetaData(
        val metaData: MediaMetadataCompat,
        val sessionToken: MediaSessionCompat.Token,
        val playbackState: PlaybackStateCompat,
        val contentIntent: PendingIntent,
        val artBitmap: Bitmap?)

    /**
     * Nullable, and every use goes through a safe call, so cancelling, posting and channel
     * creation quietly do nothing when the service is unavailable.
     */
    private val notificationManager: android.app.NotificationManager?
            = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager?
    private val playAction = NotificationCompat.Action(
        R.drawable.ic_action_play,
        context.getString(R.string.play),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_PLAY)
    )
    /**
     * Like playAction above, each action is built once and reused for every notification; tapping
     * it sends the matching media-button event to the session.
     */
    private val pauseAction = NotificationCompat.Action(
        R.drawable.ic_action_pause,
        context.getString(R.string.pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_PAUSE)
    )
    private val nextAction = NotificationCompat.Action(
        R.drawable.ic_action_fast_forward,
        context.getString(R.string.next),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
    )
    private val prevAction = NotificationCompat.Action(
        R.drawable.ic_action_rewind,
        context.getString(R.string.previous),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
    )
    /**
     * Fired both when the user swipes the notification away (delete intent) and by the media
     * style's cancel button.
     */
    private val stopIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
        context,
        PlaybackStateCompat.ACTION_STOP)

    /**
     * Clears whatever notification is posted under the fixed id, so a new instance starts without
     * a stale player notification.
     */
    init {
        // cancel any existing music notification.
        notificationManager?.cancel(MUSIC_NOTIFICATION_ID)
    }

    /**
     * Passes the notification straight to the system service, or drops it when the service is
     * missing.
     */
    fun notify(notificationId: Int, notification: Notification) {
        notificationManager?.notify(notificationId, notification)
    }

    /**
     * The channel is created before building because, on Android O and later, a notification
     * posted to a channel that does not exist is not shown. Actions are added in a fixed order of
     * previous, play-or-pause, then next, which the compact view indices rely on.
     */
    fun createNotification(metadata: MetaData): Notification {
        if (isAndroidOOrHigher()) {
            createNotificationChannel()
        }

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setColor(Color.BLACK)
            .setSmallIcon(R.drawable.logo)
            .setLargeIcon(metadata.artBitmap)
            .setContentTitle(metadata.metaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
            .setContentText(metadata.metaData.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
            .setContentIntent(metadata.contentIntent)
            .setDeleteIntent(stopIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(prevAction) // skip prev action
        // The "when" time is set so that the chronometer shows the track position. For example, at
        // position 30000 ms the start time is now minus 30000, so the chronometer reads 0:30 and
        // counts up. When not playing it stays -1 and both the time and the chronometer are
        // hidden.
        val isPlaying = metadata.playbackState.state == PlaybackStateCompat.STATE_PLAYING
        var playbackStartTime = -1L
        if (isPlaying) {
            playbackStartTime = System.currentTimeMillis() - metadata.playbackState.getPosition()
            notificationBuilder.addAction(pauseAction)
        } else {
            // Exactly one of pause or play is added, so the notification always has three actions.
            notificationBuilder.addAction(playAction) // play and pause
        }

        notificationBuilder
            .addAction(nextAction) // skip next action.
            .setWhen(playbackStartTime)
            .setShowWhen(isPlaying)
            .setUsesChronometer(isPlaying)
            .setStyle(createMediaStyle(metadata.sessionToken))

        return notificationBuilder.build()
    }

    /**
     * Compact view indices 0, 1 and 2 refer to the three actions added in createNotification;
     * adding, removing or reordering an addAction call there means updating these. Where the
     * platform shows a cancel button, it fires stopIntent.
     */
    private fun createMediaStyle(sessionToken: MediaSessionCompat.Token): MediaStyle {
        return MediaStyle()
            .setMediaSession(sessionToken)
            .setShowActionsInCompactView(0, 1, 2)
            .setShowCancelButton(true)
            .setCancelButtonIntent(stopIntent)

    }


    /**
     * Returns early when the channel already exists, so the settings below apply only on first
     * creation; Android does not let an app change importance, lights or vibration of an existing
     * channel afterwards.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        // The user-visible name of the channel.
        // The user-visible description of the channel.
        if (this.notificationManager?.getNotificationChannel(CHANNEL_ID) != null) {
            // only create if it doesn't exist
            return
        }
        val name = context.getString(R.string.notification_channel_name)
        val description = context.getString(R.string.notification_channel_description)

        // Low importance means notifications on this channel make no sound.
        val importance = android.app.NotificationManager.IMPORTANCE_LOW
        val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
        mChannel.description = description
        mChannel.enableLights(true)
        // Sets the notification light color for notifications posted to this
        // channel, if the device supports this feature.
        mChannel.lightColor = Color.BLUE
        mChannel.enableVibration(true)
        mChannel.vibrationPattern = VIBRATION_PATTERN
        notificationManager?.createNotificationChannel(mChannel)
    }

    private fun isAndroidOOrHigher(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }
}
