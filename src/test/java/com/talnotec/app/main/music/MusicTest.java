/*
 * Exercises the music screens and the playback service together under Robolectric: the album grid,
 * one album's tracks, the foreground notification, audio focus, the server's play count, premium
 * and external tracks, and the session's skip and disconnect handling. Before each test a real
 * MusicService is created and registered as the binding for its component, so the activities'
 * media browsers reach it. ShadowTransportControls forwards playFromMediaId from any
 * MediaController straight to the service's session callback, read out of the private
 * playbackManager field by reflection. The fan is signed in last, once the service is bound.
 */
package com.talnotec.app.main.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.main.homefeed.HomeWallActivity;
import com.talnotec.app.main.music.albums.AlbumsGridActivity;
import com.talnotec.app.main.music.singlealbum.MusicAlbumActivity;
import com.talnotec.app.main.music.singlealbum.ServicesPickerDialog;
import com.talnotec.app.main.settings.SettingsActivity;
import com.talnotec.app.music.MediaBrowserConnection;
import com.talnotec.app.music.MusicService;
import com.talnotec.app.music.PlaybackManager;
import com.talnotec.app.music.widget.MusicPlaybackView;
import com.talnotec.stub.CoreApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicTest.ShadowTransportControls.class)
public class MusicTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Created anew for each test by bindMusicService and reached by the shadow through its session
     * callback.
     */
    private MusicService service;

    /** Robolectric binds no service by itself: the activities' media browsers connect to this one. */
    @Before
    public void bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MusicService.class).create().get();
        // The binder is taken with the media browser service action, so it is the one a browser
        // would get.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // Makes a lookup of packages for this process's uid return the app's own package.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        // Must run after the service exists; the field is static and each test's setup overwrites
        // it.
        ShadowTransportControls.session = sessionCallback(service);
        backend.signIn(CoreApi.ROLE_FAN);
    }

    /** Stands in for the system's media session service, which hands a controller's commands to the session. */
    @Implements(MediaController.TransportControls.class)
    public static class ShadowTransportControls {
        /**
         * Static because Robolectric creates shadow instances itself; set by bindMusicService
         * before any controller command arrives.
         */
        static MediaSessionCompat.Callback session;

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            // Only this command is shadowed here; the other transport controls keep their default
            // behaviour.
            session.onPlayFromMediaId(mediaId, extras);
        }
    }

    private static MediaSessionCompat.Callback sessionCallback(MusicService service) {
        try {
            // The field is looked up by its name as a string, so renaming it in MusicService makes
            // this throw, surfacing as an AssertionError.
            Field playbackManager = MusicService.class.getDeclaredField("playbackManager");
            playbackManager.setAccessible(true);
            return ((PlaybackManager) playbackManager.get(service)).getSessionCallback();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theAlbumsListAnAlbumOpensAndATrackPlaysUntilThePlayIsCounted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // FLAG_NO_CREATE only finds a PendingIntent already made with this request code and
        // intent, so the check further down relies on the service having made it.
        PendingIntent sessionActivity = PendingIntent.getActivity(app, MusicService.PLAYBACK_ACTIVITY_REQUEST_CODE,
                new Intent(app, HomeWallActivity.class), PendingIntent.FLAG_NO_CREATE);
        AlbumsGridActivity albums = Robolectric.buildActivity(AlbumsGridActivity.class).setup().get();
        RecyclerView grid = albums.findViewById(R.id.albums_recycler_view);
        // Two albums in the adapter and two bound views; the one at index 1 must be Night Roads,
        // and index 0 opens album id 1.
        Backend.waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        assertEquals("Night Roads", text(grid, 1, R.id.album_title_text_view));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent albumIntent = shadowOf(albums).getNextStartedActivity();
        assertEquals(1, albumIntent.getIntExtra("album_id", 0));

        MusicAlbumActivity album = Robolectric.buildActivity(MusicAlbumActivity.class, albumIntent).setup().get();
        RecyclerView tracks = album.findViewById(R.id.tracks_list_view);
        Backend.waitFor(() -> tracks.getAdapter().getItemCount() == 3 && tracks.getChildCount() == 3);
        assertEquals("First Light", ((TextView) album.findViewById(R.id.selected_album_title)).getText().toString());
        assertEquals("Morning", text(tracks, 0, R.id.track_title_text_view));

        // the play counts once the track has played for PlaybackManager.MUSIC_COUNTER seconds from the click
        long started = System.currentTimeMillis();
        tracks.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click reaches the service through the shadowed playFromMediaId, and a foreground
        // notification shows that playback began.
        Backend.waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("First Light", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Morning", notification.extras.getString(Notification.EXTRA_TEXT));
        // The session's activity intent is still live while playing.
        assertFalse(shadowOf(sessionActivity).isCanceled());

        // a call takes the audio focus for a while: the player keeps its focus, to play on when the call ends
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        // A transient loss must not abandon focus, so no abandon request is recorded; the gain
        // that follows resumes play.
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertNull(audio.getLastAbandonedAudioFocusRequest());
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);

        // Polls in real time, 50 ms apart and idling the main looper each time, for at most 45
        // seconds until the server counts a play of track 101.
        while (backend.server.media.plays("101") == 0 && System.currentTimeMillis() - started < 45_000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, backend.server.media.plays("101"));
        // The count must not come earlier than 28 seconds of real time after the click.
        assertTrue(System.currentTimeMillis() - started >= 28_000);
    }

    @Test
    public void aPremiumTrackAsksAFanToSubscribeAndATrackOnSpotifyOffersThePicker() throws ReflectiveOperationException {
        // Opened directly on album 1, whose second track is premium and third is offered on an
        // external service.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicAlbumActivity.class).putExtra("album_id", 1);
        MusicAlbumActivity album = Robolectric.buildActivity(MusicAlbumActivity.class, intent).setup().get();
        RecyclerView tracks = album.findViewById(R.id.tracks_list_view);
        Backend.waitFor(() -> tracks.getChildCount() == 3);

        // The fan has no subscription, so the premium track opens settings with the subscription
        // page requested.
        tracks.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent subscription = shadowOf(album).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), subscription.getComponent().getClassName());
        assertTrue(subscription.getBooleanExtra("show_subscription", false));

        tracks.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.spotifyButton).isShown());
        // The picker's external button starts a view intent on that track's address.
        ShadowDialog.getLatestDialog().findViewById(R.id.spotifyButton).performClick();
        assertEquals("https://open.spotify.example/track/103", shadowOf(album).getNextStartedActivity().getDataString());

        // a play-in-app listener set before the picker shows holds each time it shows
        ServicesPickerDialog picker = new ServicesPickerDialog(album);
        // An array so the lambda can count; two shows with one click each must give 2, so the
        // listener set before the first show is not lost on the second.
        int[] playedInApp = {0};
        picker.setPlayInAppButtonListener((item, position) -> playedInApp[0]++);
        picker.setTalnotecServiceUri("https://talnotec.example/103.mp3");
        picker.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.talnotecButton).performClick();
        picker.setTalnotecServiceUri("https://talnotec.example/103.mp3");
        picker.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.talnotecButton).performClick();
        assertEquals(2, playedInApp[0]);

        // the playback bar, once removed, ends the thread that drives its progress
        MusicPlaybackView playbackView = album.findViewById(R.id.music_view);
        ((ViewGroup) playbackView.getParent()).removeView(playbackView);
        // Reflection again: the private executorService must be shut down once the view is removed
        // from its parent.
        Field executor = MusicPlaybackView.class.getDeclaredField("executorService");
        executor.setAccessible(true);
        assertTrue(((ExecutorService) executor.get(playbackView)).isShutdown());
    }

    @Test
    public void skipsBeforeAnyTrackPlayNothingAndAClosedConnectionResetsItsSubscribersState() {
        // a headset's next or previous button before any track was chosen
        ShadowTransportControls.session.onSkipToNext();
        ShadowTransportControls.session.onSkipToPrevious();
        // With no track chosen, neither skip puts the service in the foreground.
        assertNull(shadowOf(service).getLastForegroundNotification());

        // A connection of its own, bound to the same service through the registration made in
        // bindMusicService.
        MediaBrowserConnection connection = new MediaBrowserConnection(RuntimeEnvironment.getApplication(), MusicService.class);
        connection.connect();
        Backend.waitFor(connection::isConnected);
        List<PlaybackStateCompat> states = new ArrayList<>();
        // Records every playback state the callback receives.
        connection.subscribe(new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                states.add(state);
            }
        });
        connection.disconnect();
        // Disconnecting hands subscribers a null state.
        assertTrue(states.contains(null));
    }

    /**
     * Reads the text of view id in the item at position; the item must be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
