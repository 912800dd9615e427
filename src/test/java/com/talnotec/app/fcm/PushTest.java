/*
 * Drives the push path against the in-process Backend stub. The app registers a device token with
 * the server, and a notification the server sends is rebuilt as a RemoteMessage and handed to the
 * messaging service. The tests then read what Robolectric's NotificationManager and broadcast
 * shadows recorded. Each test starts after the @Before registration, which waits until the stub
 * server lists the token for the signed-in fan. The last test attaches listeners to the shared
 * FCMDatabaseObserver and counts how often each is called as a stream starts and a comment
 * arrives.
 */
package com.talnotec.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.data.models.response.authentication.MessageResponse;
import com.talnotec.app.data.models.response.live.LiveComment;
import com.talnotec.app.main.common.ProviderResponse;
import com.talnotec.app.main.homefeed.HomeWallActivity;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.notifications.NotificationsActivity;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.Constants;
import com.talnotec.stub.CoreApi;
import com.talnotec.stub.LiveApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public Backend backend = new Backend();

    private final Context app = RuntimeEnvironment.getApplication();
    private CoreApi.User fan;

    @Before
    public void registerTheDevice() {
        fan = backend.signIn(CoreApi.ROLE_FAN);
        new FCMMain(app).sendRegistrationToServer("device-1");
        // Registration completes off the test thread, so the test polls the server until the token
        // is listed. receivePush addresses its message to this same token.
        Backend.waitFor(() -> backend.server.notifications.devices(fan.id).contains("device-1"));
    }

    /** Hands the service the data message the server pushed to the device. */
    private void receivePush() {
        // The stub server records the push it would send. The data map of the newest entry in
        // pushes is copied into the message, so the service sees exactly the keys the server
        // produced.
        backend.server.notifications.notify(fan.id, "mention", "Bob mentioned you", "@you", "/fanwall/post/7");
        RemoteMessage.Builder message = new RemoteMessage.Builder("device-1");
        backend.server.notifications.pushes.get(backend.server.notifications.pushes.size() - 1).data.forEach(message::addData);
        // setupService builds the service through its lifecycle, and onMessageReceived is then
        // called on it directly, as the messaging library would.
        Robolectric.setupService(TalnoTecFirebaseMessagingService.class).onMessageReceived(message.build());
    }

    private List<Notification> shownNotifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensTheHomeWallWithItsUri() {
        // With this preference set to true, the push becomes a shown notification. The second test
        // does not set it and expects none.
        PersistedPreferences.getInstance().persistBoolean(app, "push_notification_enabled", true);
        receivePush();

        Notification notification = shownNotifications().get(0);
        assertEquals("Bob mentioned you", shadowOf(notification).getContentTitle());
        // The tap intent is read back out of the PendingIntent. It must open the home wall and
        // carry the push's uri and the server's notification id, the id as a string extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeWallActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("/fanwall/post/7", tap.getStringExtra("uri"));
        assertEquals(String.valueOf(backend.server.notifications.notifications(fan.id).get(0).id), tap.getStringExtra("id"));

        // the artist going live is shown under the id the app cancels when the stream is over
        Robolectric.setupService(TalnoTecFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("device-1")
                .addData("type", "live").addData("asset", "stream").addData("title", "Live now").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification from the first push is already in the manager. The live one is therefore
        // fetched by the service's LIVE_BROADCAST_NOTIFICATION_ID rather than by list position.
        assertEquals("Live now", shadowOf(shadowOf(manager).getNotification(TalnoTecFirebaseMessagingService.LIVE_BROADCAST_NOTIFICATION_ID)).getContentTitle());
    }

    @Test
    public void switchedOffPushShowsNothingReachesTheOpenNotificationsListAndLoggingOutUnregistersTheDevice() {
        backend.server.notifications.notify(fan.id, "post", "New post", "Hello fans", "/wall/post/3");
        // The notifications screen is open and showing the one stored notification before the push
        // arrives. That way the push's effect on the screen shows up as a second row.
        NotificationsActivity open = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = open.findViewById(R.id.notification_recycler_view);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);

        receivePush();
        assertTrue(shownNotifications().isEmpty());
        // the open screens still hear of it: the notifications list takes the new one in
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast carries the push's type, "mention", as sent by the server.
        assertEquals("mention", broadcasts.get(broadcasts.size() - 1).getStringExtra("type"));
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Bob mentioned you", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.notification_title)).getText().toString());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Logging out through the router removes the device from the server, which the test polls
        // for.
        NavigationRouter.Companion.logOut(activity);
        Backend.waitFor(() -> backend.server.notifications.devices(fan.id).isEmpty());

        // with no token stored there is nothing to remove, and the caller hears so
        PersistedPreferences.getInstance().persistString(app, Constants.FRB_TOKEN_KEY, "");
        // A one-element array lets the anonymous callback record that it was called.
        boolean[] answered = {false};
        new FCMMain(app).unregisterDevice(new ProviderResponse.ActionCallback<MessageResponse>() {
            @Override
            public void onResult(MessageResponse result) {
                answered[0] = true;
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        // The flag is checked right after unregisterDevice returns, with no waiting. An empty
        // token must therefore produce onResult synchronously.
        assertTrue(answered[0]);
    }

    @Test
    public void theLiveDatabaseTellsEachNewListenerOfTheRunningStreamAndEachCommentOnce() {
        // FCMDatabaseObserver is shared through getInstance, so its listeners outlive any one
        // screen.
        FCMDatabaseObserver observer = FCMDatabaseObserver.getInstance();
        List<Long> screen = new ArrayList<>(), nextScreen = new ArrayList<>(), broadcast = new ArrayList<>();
        List<LiveComment> comments = new ArrayList<>();
        // Each broadcast listener and each comment listener is attached twice before the stream
        // starts. The final checks expect one timestamp and one comment, so a repeated attach must
        // not double the calls.
        observer.attachListenerToStreamStatusForLiveBroadcast(timestamps(broadcast));
        observer.attachListenerToStreamStatusForLiveBroadcast(timestamps(broadcast));
        observer.attachUpdatesListenerForLiveComments(1, comments::add);
        observer.attachUpdatesListenerForLiveComments(1, comments::add);
        LiveApi.Stream stream = backend.server.live.start(0);
        // A screen listener attached after the stream has started still gets its timestamp. So
        // does a second one attached later, before the comment.
        observer.attachListenerToStreamStatus(timestamps(screen));
        Backend.waitFor(() -> screen.size() == 1);
        observer.attachListenerToStreamStatus(timestamps(nextScreen));
        backend.server.live.comment(fan, "Hi", Collections.emptyList(), null);
        Backend.waitFor(() -> nextScreen.size() == 1 && !comments.isEmpty());
        observer.removeUpdatesListenerForComments();
        assertEquals(List.of(stream.startTs), broadcast);
        assertEquals(1, comments.size());
    }

    /**
     * Records every timestamp into the given list and ignores stream ends and read errors.
     */
    private static LiveStreamTimestampListener timestamps(List<Long> received) {
        return new LiveStreamTimestampListener() {
            @Override
            public void onLiveStreamTimestampChanged(long timestamp) {
                received.add(timestamp);
            }

            @Override
            public void onLiveStreamEnded() {
            }

            @Override
            public void onReadError(Exception exception) {
            }
        };
    }
}
