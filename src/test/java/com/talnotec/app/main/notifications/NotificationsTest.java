package com.talnotec.app.main.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.main.comments.CommentsActivity;
import com.talnotec.app.main.help.HelpActivity;
import com.talnotec.app.utility.Constants;
import com.talnotec.stub.CoreApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * The notification posted second must be listed first.
     */
    @Test
    public void theListShowsNewestFirstMarksViewedAndATapOpensThePost() {
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        backend.server.notifications.notify(fan.id, "post", "New post", "Hello fans", "/wall/post/3");
        backend.server.notifications.notify(fan.id, "post_commented", "Bob commented on your post", "Nice", "/fanwall/post/7");

        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notification_recycler_view);
        // Position 1 needs a bound holder before it is read. The unread count reaching zero shows
        // that opening the list marked both as viewed.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null
                && backend.server.notifications.unreadCount(fan.id) == 0);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bob commented on your post", ((TextView) newest.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("New post", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.notification_title)).getText().toString());

        // Taken now because after the delete the list has one row, so position 1 no longer exists.
        View older = list.findViewHolderForAdapterPosition(1).itemView;
        newest.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
        // The id is the last segment of /fanwall/post/7, and a fan wall link sets the fan flag.
        assertEquals("7", intent.getStringExtra("assetId"));
        assertTrue(intent.getBooleanExtra("is_fan_extra", false));

        // the opened post is deleted: its row goes, and a tap on the row below, not bound again, opens that row's post
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent(Constants.POST_DELETED));
        // Two rows less the deleted one leaves 1.
        assertEquals(1, list.getAdapter().getItemCount());
        older.performClick();
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("assetId"));
    }

    @Test
    public void theDrawerShowsTheUnreadCount() {
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        backend.server.notifications.notify(fan.id, "like", "Bob liked your post", "", "/fanwall/post/7");
        backend.server.notifications.notify(fan.id, "mention", "Bob mentioned you", "@you", "/fanwall/post/7");

        // The count is read from the drawer of another screen. It arrives from the server later,
        // so the test waits for it.
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.notification_number_text_view);
        Backend.waitFor(() -> count.getVisibility() == View.VISIBLE && "2".contentEquals(count.getText()));
    }
}
