/*
 * Tests the artist's home wall against the stub server and provides helpers that the fan wall
 * tests reuse. Posts are seeded on the server and the activity is built. Each check then waits
 * with await, which advances the paused main looper in 20 ms steps while polling, so delayed work
 * gets to run. The wall's posts live in shared LiveData on WallBaseProvider's companion and in the
 * NewPost singleton, which each test clears first. The tests cover ordering, likes, paging,
 * reporting, premium posts, comments, sharing, the header button, and removing the wall's
 * fragment.
 */
package com.talnotec.app.main.homefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.main.comments.CommentsActivity;
import com.talnotec.app.main.homefeed.makepost.NewPost;
import com.talnotec.app.main.wallbase.WallBaseProvider;
import com.talnotec.stub.CoreApi;
import com.talnotec.stub.WallsApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeWallActivityTest {
    @Rule
    public Backend backend = new Backend();

    /** The walls' shared state outlives a screen, and so a test: start each test without it. */
    @Before
    public void forgetTheWalls() {
        // Both walls' lists and the pending new-post state are reset. FanWallActivityTest calls
        // this method from its own setup for the same reason.
        WallBaseProvider.Companion.getPostsListHomeWall().setValue(null);
        WallBaseProvider.Companion.getPostsListFanWall().setValue(null);
        NewPost.getInstance().clear();
        NewPost.getInstance().setNewPost(false);
    }

    /** Waits while the app's clock runs (its coroutines and handlers delay). */
    public static void await(BooleanSupplier condition) {
        Backend.waitFor(() -> {
            // Each poll lets 20 ms of main-looper time pass, so delayed messages and coroutines
            // run before the condition is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    public static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    public static RecyclerView showWall(android.app.Activity activity, int posts) {
        // Both walls show their posts in the view with the comments_recycler_view id.
        RecyclerView list = activity.findViewById(R.id.comments_recycler_view);
        await(() -> list.getAdapter().getItemCount() == posts);
        return list;
    }

    /** The post shown at a position, scrolled into view. */
    public static View item(RecyclerView list, int position) {
        // RecyclerView creates views only for rows on screen, so the position is scrolled to and
        // laid out before its view is returned.
        list.scrollToPosition(position);
        await(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The user's pull on the list: the refresh listener the wall set. */
    public static void pullToRefresh(android.app.Activity activity) {
        try {
            // SwipeRefreshLayout keeps its listener in a private field, so it is read by
            // reflection and called directly. A missing field fails the test with an
            // AssertionError.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.home_feed_swipe_to_refresh))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFanSeesTheArtistsPostsAndLikesOne() {
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        backend.server.walls.addPost(WallsApi.WALL, CoreApi.ARTIST_ID, "First news");
        // Added last, this post is the newest and is listed first.
        WallsApi.StoredPost newest = backend.server.walls.addPost(WallsApi.WALL, CoreApi.ARTIST_ID, "Second news");
        HomeWallActivity activity = Robolectric.buildActivity(HomeWallActivity.class).setup().get();
        RecyclerView list = showWall(activity, 2);
        assertEquals("Second news", text(item(list, 0), R.id.description_text));
        assertEquals("First news", text(item(list, 1), R.id.description_text));

        // The like count doubles as the button. The first tap adds the fan to likedBy and shows 1;
        // the second removes the fan and shows 0.
        item(list, 0).findViewById(R.id.like_text).performClick();
        await(() -> newest.likedBy.contains(fan.id));
        assertEquals("1", text(item(list, 0), R.id.like_text));
        item(list, 0).findViewById(R.id.like_text).performClick();
        await(() -> newest.likedBy.isEmpty());
        assertEquals("0", text(item(list, 0), R.id.like_text));
    }

    @Test
    public void theWallPagesOlderPostsWhenScrolledToItsEnd() {
        backend.signIn(CoreApi.ROLE_FAN);
        // Twelve posts against a first load of ten. Scrolling to row 9, the last one loaded,
        // fetches the other two, with the oldest, "News 1", at the end.
        for (int i = 1; i <= 12; i++) backend.server.walls.addPost(WallsApi.WALL, CoreApi.ARTIST_ID, "News " + i);
        HomeWallActivity activity = Robolectric.buildActivity(HomeWallActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.comments_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        await(() -> list.getAdapter().getItemCount() == 12);
        await(() -> "News 1".equals(text(item(list, 11), R.id.description_text)));
    }

    @Test
    public void aReportedPostIsHiddenBehindTheOffensiveLabelPastTheThreshold() {
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        WallsApi.StoredPost post = backend.server.walls.addPost(WallsApi.WALL, CoreApi.ARTIST_ID, "Hello");
        // Nine other users report the post beforehand, and it stays shown. The fan's report makes
        // ten, and after a refresh the post is hidden behind the offensive-content label.
        for (int i = 1; i < 10; i++) post.reportedBy.add("other" + i);
        HomeWallActivity activity = Robolectric.buildActivity(HomeWallActivity.class).setup().get();
        RecyclerView list = showWall(activity, 1);
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.blocked_content_text_view).getVisibility());

        item(list, 0).findViewById(R.id.overflow_button).performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        // A fan's dialog on the artist's post has no delete.
        assertEquals(View.GONE, actions.findViewById(R.id.post_action_delete).getVisibility());
        actions.findViewById(R.id.post_action_report).performClick();
        await(() -> post.reportedBy.contains(fan.id));
        await(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Thank you, the post was reported",
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // The list is fetched again by the pull before the label is checked.
        pullToRefresh(activity);
        await(() -> item(list, 0).findViewById(R.id.blocked_content_text_view).getVisibility() == View.VISIBLE);
        View label = item(list, 0).findViewById(R.id.blocked_content_text_view);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(activity.getString(R.string.offensive_content), ((TextView) label).getText().toString());
        // While the label shows, the post's content container is hidden.
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.post_item_container).getVisibility());
    }

    @Test
    public void aPremiumPostAsksAnUnsubscribedFanToSubscribe() {
        backend.signIn(CoreApi.ROLE_FAN);
        // Rate "1" makes the post premium. The signed-in fan has no subscription, so the
        // go-premium layout shows, and its button starts a screen with show_subscription set to
        // true.
        backend.server.walls.addPost(WallsApi.WALL, CoreApi.ARTIST_ID, "For subscribers").rate = "1";
        HomeWallActivity activity = Robolectric.buildActivity(HomeWallActivity.class).setup().get();
        View item = item(showWall(activity, 1), 0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.user_go_premium_layout).getVisibility());
        item.findViewById(R.id.go_premium_button).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertTrue(settings.getBooleanExtra("show_subscription", false));
    }

    @Test
    public void aPostOpensItsCommentsAndIsSharedAsALink() {
        backend.signIn(CoreApi.ROLE_FAN);
        WallsApi.StoredPost post = backend.server.walls.addPost(WallsApi.WALL, CoreApi.ARTIST_ID, "Hello");
        HomeWallActivity activity = Robolectric.buildActivity(HomeWallActivity.class).setup().get();
        View item = item(showWall(activity, 1), 0);

        // Tapping the comment count starts CommentsActivity with the post's id as the assetId
        // extra, the same extra CommentsTest uses.
        item.findViewById(R.id.comments_text).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(post.id, comments.getStringExtra("assetId"));

        item.findViewById(R.id.overflow_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.post_action_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser that wraps the share intent, and the share text is the post's
        // share link ending in its id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://aliciamadison.talnotec.example/share/post/" + post.id, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theHeaderButtonComesFromTheAppEnvironment() {
        // The environment is changed before sign-in, so the app reads the new button text and uri
        // when the wall loads.
        backend.server.core.environment.whBtnText = "Tickets";
        backend.server.core.environment.whBtnUri = "/fanwall";
        backend.signIn(CoreApi.ROLE_FAN);
        HomeWallActivity activity = Robolectric.buildActivity(HomeWallActivity.class).setup().get();
        TextView button = activity.findViewById(R.id.share_the_app_artist_button);
        await(() -> "Tickets".equals(button.getText().toString()));
        button.performClick();
        // The intent is read from the application's shadow rather than the activity's, because the
        // click starts the fan wall through the app context.
        Intent fanWall = shadowOf(TalnoTecApp.getInstance()).getNextStartedActivity();
        assertEquals("com.talnotec.app.main.fanwall.FanWallActivity", fanWall.getComponent().getClassName());
    }

    @Test
    public void aReplacedWallLeavesNoObserversBehind() {
        backend.signIn(CoreApi.ROLE_FAN);
        backend.server.walls.addPost(WallsApi.WALL, CoreApi.ARTIST_ID, "Hello");
        HomeWallActivity activity = Robolectric.buildActivity(HomeWallActivity.class).setup().get();
        showWall(activity, 1);
        Fragment wall = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_2);
        // commitNow replaces the wall at once. Waiting until its view is null confirms that the
        // old fragment's view is gone before the count is pushed.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_2, new Fragment()).commitNow();
        Backend.waitFor(() -> wall.getView() == null);
        // a count from the comments screen reaches no wall that is gone
        CommentsActivity.Companion.getHomeCommentsNumber().setValue(1L);
    }
}
