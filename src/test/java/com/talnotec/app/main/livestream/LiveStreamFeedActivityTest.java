/*
 * Robolectric tests drive the live-stream feed screen against the stub server through the Backend
 * rule. They cover HLS playback, audio focus, landscape full screen, the countdown for an
 * announced stream and how it is called off, the live chat's order, length limit and posting,
 * mentions, the adapter's row accounting and the subscriber-only comment gate. Changes from the
 * server reach the screen asynchronously, so the tests poll with Backend.waitFor.
 * LiveStreamManager.INSTANCE is a single shared object, and some tests read or reset its state
 * directly.
 */
package com.talnotec.app.main.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.data.models.response.live.LiveComment;
import com.talnotec.app.databinding.LiveCommentInputBarBinding;
import com.talnotec.app.main.managers.LiveStreamManager;
import com.talnotec.app.main.settings.SettingsActivity;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.exoplayer.player.LivePlayer;
import com.talnotec.exoplayer.ui.LivePlayerFragment;
import com.talnotec.stub.CoreApi;
import com.talnotec.stub.LiveApi;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamFeedActivityTest {
    @Rule
    public Backend backend = new Backend();
    private ActivityController<LiveStreamFeedActivity> controller;

    private LiveStreamFeedActivity open() {
        controller = Robolectric.buildActivity(LiveStreamFeedActivity.class).setup();
        return controller.get();
    }

    /** A screen left started keeps its live-chat listener in the database observer, which outlives the test. */
    @After
    public void stopTheScreen() {
        // The first test has already paused the screen itself, so the pause only happens while it
        // is still resumed, before it is stopped.
        if (controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) controller.pause();
        controller.stop();
    }

    private static String playing(LivePlayerFragment fragment) {
        PlayerView view = fragment.requireView().findViewById(R.id.player_view);
        // This reads the URI of the current media item from whatever player the fragment's player
        // view holds.
        return view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** The comment-age refresh timers running, each on its own thread. */
    private static long refreshTimers() {
        // The timers are found by thread name across all live threads in the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("RecyclerViewRefreshTimer")).count();
    }

    @Test
    public void aLiveStreamPlaysForItsViewerFullScreenInLandscapeAndEnds() {
        // The returned stream carries the HLS URL the player is expected to load.
        LiveApi.Stream stream = backend.server.live.start(0);
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        LiveStreamFeedActivity activity = open();
        LivePlayerFragment player = (LivePlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.liveFeedPlayer);
        // the HLS player loads the stream the server announced, and the fan counts as a viewer
        Backend.waitFor(() -> player.getPlayer() instanceof LivePlayer && backend.server.live.livePlaylistLoads() > 0
                && backend.server.live.viewers().contains(fan.id));
        assertEquals(stream.hlsUrl, playing(player));
        // a short loss of audio focus pauses the stream, which plays again when the focus comes back
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(((PlayerView) player.requireView().findViewById(R.id.player_view)).getPlayer().getPlayWhenReady());

        // The qualifier makes resources resolve as landscape, while the copied Configuration tells
        // the activity that the orientation changed.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // In landscape the comment input card is hidden.
        assertEquals(View.GONE, activity.getBindingLive().liveFeedCommentInputBar.liveCommentsCardview.getVisibility());
        // Only the full-screen bit of the decor view's system UI flags is tested.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        controller.pause();
        // Pausing the screen has to remove the fan from the server's viewers.
        Backend.waitFor(() -> !backend.server.live.viewers().contains(fan.id));
        backend.server.live.end();
        // the player goes away shortly after the stream node disappears
        Backend.waitFor(() -> {
            // Each poll moves the main looper clock on by 100 ms, so delayed work on it gets the
            // chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return player.getPlayer() == null && player.isHidden();
        });
    }

    @Test
    public void anAnnouncedStreamCountsDownUntilItIsCalledOff() {
        // A 600-second delay shows as "10:00".
        backend.server.live.start(600);
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        LiveStreamFeedActivity activity = open();
        TextView banner = activity.findViewById(R.id.live_stream_will_begin_text_view);
        // The pattern accepts 10:00 or 09:50 to 09:59, allowing for seconds that pass before the
        // banner is read.
        Backend.waitFor(() -> banner.getText().toString().matches("Live stream begins in (09:5\\d|10:00)")
                && backend.server.live.viewers().contains(fan.id));
        assertEquals(View.VISIBLE, banner.getVisibility());

        backend.server.live.abort();
        Backend.waitFor(() -> !LiveStreamManager.INSTANCE.isCounting() && banner.getVisibility() != View.VISIBLE);

        // called off while the screen is paused: the countdown does not come back when it resumes
        backend.server.live.start(600);
        Backend.waitFor(() -> LiveStreamManager.INSTANCE.isCounting() && banner.getVisibility() == View.VISIBLE);
        controller.pause();
        backend.server.live.abort();
        // A cleared stream URL shows the manager has seen the abort before the screen resumes.
        Backend.waitFor(() -> LiveStreamManager.INSTANCE.getStreamURL() == null);
        controller.resume();
        Backend.waitFor(() -> !LiveStreamManager.INSTANCE.isCounting() && banner.getVisibility() != View.VISIBLE);
        // and the comment ages refresh on one timer
        Backend.waitFor(() -> refreshTimers() == 1);
    }

    @Test
    public void theChatShowsEarlierCommentsThenNewOnesAndPostsTheFans() {
        CoreApi.User other = backend.server.core.addUser("Other", "Fan", CoreApi.ROLE_FAN);
        // This comment exists before the screen opens, so it has to arrive as an earlier comment.
        backend.server.live.comment(other, "Hello from before", Collections.emptyList(), null);
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        // The stub user is marked subscribed, and the wait below confirms UserDetails has picked
        // this up before posting.
        fan.subscribed = true;
        LiveStreamFeedActivity activity = open();
        LiveCommentsAdapter comments = activity.getCommentsRecyclerViewAdapter();
        Backend.waitFor(() -> comments.getCommentCount() == 1 && UserDetails.getInstance().isSubscribed());
        // at most 150 characters
        LiveCommentInputBarBinding inputBar = activity.getBindingLive().liveFeedCommentInputBar;
        // A new char[151] is all '\0', and replacing those gives 151 'a's, one over the limit.
        inputBar.createCommentEditText.setText(new String(new char[151]).replace('\0', 'a'));
        assertFalse(inputBar.createCommentButton.isEnabled());

        post(activity, "First!");
        backend.server.live.comment(other, "Welcome", Collections.emptyList(), null);
        // The count is three: the earlier comment, the fan's own, and the new one from the other
        // user.
        Backend.waitFor(() -> comments.getCommentCount() == 3);
        post(activity, "Second");
        Backend.waitFor(() -> comments.getCommentCount() == 4);
        String[] expected = {"Hello from before", "First!", "Welcome", "Second"};
        // Comments must be listed in the order they were posted.
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], comments.getCommentAt(i).getMsg());
        assertEquals(fan.id, comments.getCommentAt(3).getOwner().getId());
    }

    @Test
    public void aRecentCommenterCanBeMentioned() {
        CoreApi.User other = backend.server.core.addUser("Other", "Fan", CoreApi.ROLE_FAN);
        backend.server.live.comment(other, "Hi all", Collections.emptyList(), null);
        backend.signIn(CoreApi.ROLE_FAN).subscribed = true;
        LiveStreamFeedActivity activity = open();
        LiveCommentsAdapter comments = activity.getCommentsRecyclerViewAdapter();
        Backend.waitFor(() -> comments.getCommentCount() == 1 && UserDetails.getInstance().isSubscribed());

        LiveCommentInputBarBinding inputBar = activity.getBindingLive().liveFeedCommentInputBar;
        // A lone "@" with the cursor after it asks for mention suggestions.
        inputBar.createCommentEditText.setText("@");
        inputBar.createCommentEditText.setSelection(1);
        RecyclerView list = activity.getBindingLive().liveFeedRecyclerView;
        // the artist, then the recent commenters
        Backend.waitFor(() -> comments.isShowingMentions() && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a suggestion replaces the "@" with the full username and a trailing space.
        assertEquals("@" + other.username + " ", inputBar.createCommentEditText.getText().toString());
        // typing goes on after the mention
        assertEquals(inputBar.createCommentEditText.length(), inputBar.createCommentEditText.getSelectionStart());
        inputBar.createCommentEditText.getText().append("welcome!");
        inputBar.createCommentButton.performClick();
        Backend.waitFor(() -> comments.getCommentCount() == 2);
        // The posted comment records the mentioned user by id.
        assertEquals(other.id, comments.getCommentAt(1).getMentions().get(0).getId());

        // a mention after other words offers the artist too
        String artist = User.dummyArtistUser(activity).getUsername();
        inputBar.createCommentEditText.setText("Hi");
        inputBar.createCommentEditText.setSelection(2);
        // This produces "Hi @" plus the artist's first three characters, a partial mention after
        // other words.
        inputBar.createCommentEditText.getText().append(" @" + artist.substring(0, 3));
        // The wait needs row 0 to be a mention cell, which is where the artist is offered.
        Backend.waitFor(() -> comments.isShowingMentions() && comments.getItemViewType(0) == R.layout.item_mention_cell
                && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The partial name is replaced by the full one, and the words before it are kept.
        assertEquals("Hi @" + artist + " ", inputBar.createCommentEditText.getText().toString());
    }

    @Test
    public void theCommentsListReportsOnlyTheRowsItShows() {
        CoreApi.User other = backend.server.core.addUser("Other", "Fan", CoreApi.ROLE_FAN);
        backend.server.live.comment(other, "Hi all", Collections.emptyList(), null);
        backend.signIn(CoreApi.ROLE_FAN);
        LiveStreamFeedActivity activity = open();
        LiveCommentsAdapter comments = activity.getCommentsRecyclerViewAdapter();
        Backend.waitFor(() -> comments.getCommentCount() == 1);
        // the rows the list's view counts from what the adapter reports
        int[] rows = {comments.getItemCount()};
        // The observer rebuilds the row count a RecyclerView would derive from notifications:
        // onChanged resets it, inserts add to it and removals subtract from it. If the adapter's
        // getItemCount disagrees with that sum, the asserts below fail.
        comments.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows[0] = comments.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rows[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                rows[0] -= itemCount;
            }
        });

        // a comment that arrives while the mentions are shown
        LiveCommentInputBarBinding inputBar = activity.getBindingLive().liveFeedCommentInputBar;
        inputBar.createCommentEditText.setText("@");
        inputBar.createCommentEditText.setSelection(1);
        Backend.waitFor(comments::isShowingMentions);
        backend.server.live.comment(other, "Anyone here?", Collections.emptyList(), null);
        Backend.waitFor(() -> comments.getCommentCount() == 2);
        // A comment arriving while mentions are shown must be notified in a way that keeps the
        // rebuilt count equal to the adapter's.
        assertEquals(rows[0], comments.getItemCount());

        // a comment put first in a list that shows none
        LiveComment first = comments.getCommentAt(0);
        comments.setShowingMentions(false);
        // With mentions off and an empty list added, the list shows no comments before one is put
        // at position 0.
        comments.addAll(Collections.emptyList(), true);
        comments.add(0, first);
        assertEquals(rows[0], comments.getItemCount());
    }

    @Test
    public void aFanWithoutSubscriptionIsSentToSubscribeWhenOnlySubscribersMayComment() {
        backend.server.core.environment.fanwallAllCanPost = false;
        // Clearing the manager's cached environment makes the screen fetch the one with fan
        // posting turned off, and the wait below confirms that fetch.
        LiveStreamManager.INSTANCE.setAppEnvironment(null);
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        LiveStreamFeedActivity activity = open();
        Backend.waitFor(() -> LiveStreamManager.INSTANCE.getAppEnvironment() != null);

        activity.getBindingLive().liveFeedCommentInputBar.createCommentEditText.setText("Let me in");
        activity.getBindingLive().liveFeedCommentInputBar.createCommentButton.performClick();
        // A fan who is not subscribed is sent to the settings screen instead of posting.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // nor does the server take it from a fan who is not subscribed
        try {
            backend.server.live.comment(fan, "Let me in", Collections.emptyList(), null);
            // AssertionError is not a RuntimeException, so it escapes the catch below if the
            // server accepts the comment.
            throw new AssertionError("posted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("subscribers"));
        }
    }

    private static void post(LiveStreamFeedActivity activity, String message) {
        LiveCommentInputBarBinding inputBar = activity.getBindingLive().liveFeedCommentInputBar;
        inputBar.createCommentEditText.setText(message);
        inputBar.createCommentButton.performClick();
        // The input is disabled while the comment is being sent.
        assertFalse(inputBar.createCommentEditText.isEnabled());
        // Sending is over once the input is enabled again and the progress indicator is gone.
        Backend.waitFor(() -> inputBar.createCommentEditText.isEnabled() && inputBar.sendProgress.getVisibility() == View.GONE);
    }
}
