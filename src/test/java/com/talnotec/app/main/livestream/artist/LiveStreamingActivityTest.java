/*
 * Drives the artist's live-streaming screen under Robolectric with the backend rule, checking that
 * going live, scheduling a countdown and stopping show up in the publisher, the server's stream
 * record and the database stream node. Each test signs in through the rule, builds the activity
 * and presses its buttons through click, which idles the main looper after every press so queued
 * work runs before the next step. streamNode reads the node once and blocks until its listener has
 * replaced a marker value. The first test also opens the fan feed to watch the player come and go
 * with the stream.
 */
package com.talnotec.app.main.livestream.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.main.livestream.LiveStreamFeedActivity;
import com.talnotec.exoplayer.ui.LivePlayerFragment;
import com.talnotec.stub.CoreApi;
import com.talnotec.stub.LiveApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamingActivityTest {
    @Rule
    public Backend backend = new Backend();

    /** The stream-status node of the database stand-in, as the fans' app reads it. */
    private static Object streamNode() {
        // The marker tells "no answer yet" apart from an answer of null: a deleted node sets null,
        // which differs from "unread", so the wait ends and null is returned.
        AtomicReference<Object> node = new AtomicReference<>("unread");
        FirebaseDatabase.getInstance().getReferenceFromUrl(LiveApi.STREAM_URL).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                node.set(snapshot.getValue());
            }

            // A cancelled read sets nothing, so the marker stays and the wait below does not end
            // on it.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        Backend.waitFor(() -> !"unread".equals(node.get()));
        return node.get();
    }

    /** ButterKnife takes one click per frame. */
    private static void click(LiveStreamingActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the posted work so the next press is taken and its effects are in place
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theArtistGoesLiveForTheFansAndStopsForThemToo() {
        backend.signIn(CoreApi.ROLE_ARTIST);
        // The artist's hash is kept because signing in as a fan below replaces the stored
        // credentials.
        String artistHash = AccountCredentials.INSTANCE.getUserHash();
        LiveStreamingActivity artist = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        click(artist, R.id.mute_button);
        click(artist, R.id.torch_button);
        click(artist, R.id.flip_camera_button);
        // One press of each toggle must leave the publisher muted, with the torch on and on the
        // rear camera.
        assertTrue(artist.publisher.isMuted() && artist.publisher.isTorchOn() && !artist.publisher.isFrontCamera());

        click(artist, R.id.go_live_now_button);
        Backend.waitFor(() -> artist.publisher.isPublishing());
        LiveApi.Stream stream = backend.server.live.stream();
        assertTrue(stream.isLive());
        assertEquals(stream.rtmpUrl, artist.publisher.getPublishUrl());
        // The node holds startTs as a string, hence String.valueOf on the server's number; the
        // cast needs the node to be a map while live.
        assertEquals(String.valueOf(stream.startTs), ((Map<?, ?>) streamNode()).get("startTs"));
        assertEquals(View.VISIBLE, artist.findViewById(R.id.stop_streaming_button).getVisibility());

        backend.signIn(CoreApi.ROLE_FAN);
        ActivityController<LiveStreamFeedActivity> fan = Robolectric.buildActivity(LiveStreamFeedActivity.class).setup();
        LivePlayerFragment player = (LivePlayerFragment) fan.get().getSupportFragmentManager().findFragmentById(R.id.liveFeedPlayer);
        // The fan has joined once the player exists and the server lists exactly one viewer.
        Backend.waitFor(() -> player.getPlayer() != null && backend.server.live.viewers().size() == 1);

        // The artist's hash is written back so the stop below goes out as the artist, not as the
        // fan signed in last.
        AccountCredentials.INSTANCE.persistUserHash(RuntimeEnvironment.getApplication(), artistHash);
        click(artist, R.id.stop_streaming_button);
        Backend.waitFor(() -> !artist.publisher.isPublishing());
        assertNull(backend.server.live.stream());
        // Stopping removes both the server stream and the database node, so the read now returns
        // null instead of a map.
        assertNull(streamNode());
        assertEquals(View.VISIBLE, artist.findViewById(R.id.go_live_now_button).getVisibility());
        // The fan's player only notices the end as time passes, so each check moves the main
        // looper's clock on by 100 ms until the player is released.
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return player.getPlayer() == null;
        });
        fan.pause().stop();
    }

    @Test
    public void goingLiveInTenAnnouncesTheStreamTheAbortDialogCallsItOffAndTheCountdownStartsIt() {
        backend.signIn(CoreApi.ROLE_ARTIST);
        LiveStreamingActivity artist = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        click(artist, R.id.go_live_in_ten_button);
        Backend.waitFor(() -> backend.server.live.stream() != null && artist.findViewById(R.id.live_streaming_abort_button) != null);
        // startTs is in seconds, so the current millis are divided by 1000; a start ten minutes
        // ahead gives at most 600, and the lower bound of 590 allows for time spent before this
        // line.
        long startsIn = backend.server.live.stream().startTs - System.currentTimeMillis() / 1000;
        assertTrue(startsIn > 590 && startsIn <= 600);
        assertNotNull(streamNode());
        // Announcing the stream does not start publishing.
        assertFalse(artist.publisher.isPublishing());

        click(artist, R.id.live_streaming_abort_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog withdraws the announcement; the wait also needs the GoLiveInTen
        // fragment removed before going on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> backend.server.live.stream() == null && artist.getSupportFragmentManager().findFragmentByTag("GoLiveInTen") == null);
        assertNull(streamNode());

        assertTrue(artist.findViewById(R.id.go_live_in_ten_button).isShown());
        click(artist, R.id.go_live_now_button);
        Backend.waitFor(() -> artist.publisher.isPublishing());
        assertTrue(backend.server.live.stream().isLive());
        click(artist, R.id.stop_streaming_button);
        Backend.waitFor(() -> !artist.publisher.isPublishing());

        // a stream begun from the countdown: once stopped, the buttons come back and Back leaves the screen
        click(artist, R.id.go_live_in_ten_button);
        Backend.waitFor(() -> backend.server.live.stream() != null);
        // Moving the main looper on by ten minutes lets the countdown run out, which must start
        // publishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Backend.waitFor(() -> artist.publisher.isPublishing());
        click(artist, R.id.stop_streaming_button);
        Backend.waitFor(() -> !artist.publisher.isPublishing());
        assertTrue(artist.findViewById(R.id.go_live_in_ten_button).isShown());
        // With nothing live, Back finishes the activity.
        artist.onBackPressed();
        assertTrue(artist.isFinishing());
    }

    @Test
    public void theCountdownEndsWhileTheScreenIsInTheBackground() {
        backend.signIn(CoreApi.ROLE_ARTIST);
        ActivityController<LiveStreamingActivity> controller = Robolectric.buildActivity(LiveStreamingActivity.class).setup();
        LiveStreamingActivity artist = controller.get();
        click(artist, R.id.go_live_in_ten_button);
        Backend.waitFor(() -> backend.server.live.stream() != null);
        // The screen goes to the background before the countdown's ten minutes pass.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        controller.start().resume();
        // Right after resuming, the stream is already publishing and the countdown fragment is
        // gone.
        assertTrue(artist.publisher.isPublishing());
        assertNull(artist.getSupportFragmentManager().findFragmentByTag("GoLiveInTen"));
    }
}
