/*
 * Runs FanWallActivity against the stub server, reusing HomeWallActivityTest's helpers for
 * waiting, reading item text and finding a row scrolled into view. Each test seeds fan-wall posts,
 * including one by a second fan, and opens the wall. It then acts through a post's overflow dialog
 * and waits until both the server's state and the list reflect the change.
 */
package com.talnotec.app.main.fanwall;

import static com.talnotec.app.main.homefeed.HomeWallActivityTest.await;
import static com.talnotec.app.main.homefeed.HomeWallActivityTest.item;
import static com.talnotec.app.main.homefeed.HomeWallActivityTest.showWall;
import static com.talnotec.app.main.homefeed.HomeWallActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.main.homefeed.HomeWallActivityTest;
import com.talnotec.stub.CoreApi;
import com.talnotec.stub.WallsApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FanWallActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void forgetTheWalls() {
        // The home wall's reset is reused because it clears the fan wall's shared list and the
        // NewPost singleton as well as the home wall's list.
        new HomeWallActivityTest().forgetTheWalls();
    }

    @Test
    public void aFanSeesTheFansPostsAndDeletesTheirOwn() {
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        CoreApi.User other = backend.server.core.addUser("Other", "Fan", CoreApi.ROLE_FAN);
        backend.server.walls.addPost(WallsApi.FAN_WALL, other.id, "Hi from another fan");
        WallsApi.StoredPost mine = backend.server.walls.addPost(WallsApi.FAN_WALL, fan.id, "My post");
        FanWallActivity activity = Robolectric.buildActivity(FanWallActivity.class).setup().get();
        // The wall lists the newest post first, so the fan's own post, added last, is at position
        // 0.
        RecyclerView list = showWall(activity, 2);
        assertEquals("My post", text(item(list, 0), R.id.description_text));
        assertEquals(other.username, text(item(list, 1), R.id.username));

        item(list, 0).findViewById(R.id.overflow_button).performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        // On the fan's own post the dialog hides report and offers delete.
        assertEquals(View.GONE, actions.findViewById(R.id.post_action_report).getVisibility());
        actions.findViewById(R.id.post_action_delete).performClick();
        // The delete is confirmed on the server first, then on the list, which drops to the other
        // fan's single post.
        await(() -> backend.server.walls.post(mine.id) == null);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Hi from another fan", text(item(list, 0), R.id.description_text));
    }

    @Test
    public void aFanBlocksAnotherFanAndUnblocksThem() {
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        CoreApi.User other = backend.server.core.addUser("Other", "Fan", CoreApi.ROLE_FAN);
        backend.server.walls.addPost(WallsApi.FAN_WALL, other.id, "Hi from another fan");
        FanWallActivity activity = Robolectric.buildActivity(FanWallActivity.class).setup().get();
        RecyclerView list = showWall(activity, 1);

        item(list, 0).findViewById(R.id.overflow_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.post_action_block).performClick();
        // Blocking keeps the post in the list but shows the user-blocked text in place of it.
        await(() -> backend.server.walls.isBlocked(fan.id, other.id));
        await(() -> item(list, 0).findViewById(R.id.blocked_content_text_view).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.user_blocked), text(item(list, 0), R.id.blocked_content_text_view));

        item(list, 0).findViewById(R.id.overflow_button).performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        // Once the user is blocked, the dialog hides block. Unblock then reverses both the server
        // flag and the label.
        assertEquals(View.GONE, actions.findViewById(R.id.post_action_block).getVisibility());
        actions.findViewById(R.id.post_action_unblock).performClick();
        await(() -> !backend.server.walls.isBlocked(fan.id, other.id));
        await(() -> item(list, 0).findViewById(R.id.blocked_content_text_view).getVisibility() == View.GONE);
    }
}
