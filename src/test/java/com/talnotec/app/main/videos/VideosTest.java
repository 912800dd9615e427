package com.talnotec.app.main.videos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.livestream.player.VodPlayerActivity;
import com.talnotec.app.main.settings.SettingsActivity;
import com.talnotec.app.main.vimeo.VimeoPlayerActivity;
import com.talnotec.app.main.youtube.YoutubeActivity;
import com.talnotec.exoplayer.ui.PlayerFragment;
import com.talnotec.stub.CoreApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void theVideosListAndEachKindOpensItsPlayerWithItsUrl() {
        backend.signIn(CoreApi.ROLE_FAN);
        // setup() also makes the activity visible, so the list is laid out at once, unlike the
        // create/start/resume chain in the second test.
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class).setup().get();
        RecyclerView list = videos.findViewById(R.id.youtube_video_player_recycler_view);
        // a free fan sees the public videos only
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 4);

        // Rows are expected in server order: YouTube, Vimeo, HLS, then the premium video.
        Intent youtube = play(videos, list, 0, R.id.video_play_button);
        assertEquals(YoutubeActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("dQw4w9WgXcQ", youtube.getStringExtra("videoId"));
        Intent vimeo = play(videos, list, 1, R.id.video_play_button);
        assertEquals(VimeoPlayerActivity.class.getName(), vimeo.getComponent().getClassName());
        assertEquals("https://vimeo.com/76979871", vimeo.getStringExtra("url"));
        Intent hls = play(videos, list, 2, R.id.video_play_button);
        assertEquals(VodPlayerActivity.class.getName(), hls.getComponent().getClassName());
        assertEquals(backend.server.baseUrl() + "media/videos/3/index.m3u8", hls.getStringExtra("url_to_play"));
        // the premium one asks for a subscription
        assertEquals(SettingsActivity.class.getName(), play(videos, list, 3, R.id.go_premium_button).getComponent().getClassName());

        // Each player is built from the exact intent the list produced, so this also checks that
        // the player reads the extra the list wrote.
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1", loadedUrl(Robolectric.buildActivity(YoutubeActivity.class, youtube).setup().get()));
        assertEquals("https://player.vimeo.com/video/76979871?autoplay=1", loadedUrl(Robolectric.buildActivity(VimeoPlayerActivity.class, vimeo).setup().get()));

        VodPlayerActivity vod = Robolectric.buildActivity(VodPlayerActivity.class, hls).setup().get();
        // The player fragment is found by its tag, so renaming that tag in the activity breaks
        // this lookup with a null.
        PlayerView view = ((PlayerFragment) vod.getSupportFragmentManager().findFragmentByTag("player_fragment_tag")).getPlayerView();
        Backend.waitFor(() -> {
            // Each check moves the paused main looper on by 100 ms so that the player's posted
            // work runs; without this the state would never leave buffering.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getPlayer() != null && view.getPlayer().getPlaybackState() == Player.STATE_READY
                    && view.getPlayer().isPlaying() && view.getPlayer().getCurrentPosition() > 0;
        });
    }

    @Test
    public void aListMadeAgainStartsFromTheFirstPageAndAFailedNextPageAddsNothing() {
        backend.signIn(CoreApi.ROLE_FAN);
        // not shown yet: the list is not laid out, so it asks for no next page
        ActivityController<VideosActivity> controller = Robolectric.buildActivity(VideosActivity.class).create().start().resume();
        VideosActivity videos = controller.get();
        RecyclerView first = videos.findViewById(R.id.youtube_video_player_recycler_view);
        Backend.waitFor(() -> first.getAdapter().getItemCount() == 4);

        // the list's view is made again, as on coming back to it
        FragmentManager fragments = videos.getSupportFragmentManager();
        // detach then attach destroys and recreates the fragment's view, as on coming back to the
        // screen; the old RecyclerView is gone, so it is looked up again.
        Fragment fragment = fragments.findFragmentByTag(videos.getChildFragmentTag());
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        RecyclerView list = videos.findViewById(R.id.youtube_video_player_recycler_view);
        // Still 4, not 8: the rebuilt list reloads from the first page instead of appending to the
        // earlier items.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 4);

        // the server no longer has video 5, which ends the page: the next page, asked for once the list is shown, fails
        backend.server.media.video("5").put("id", 50);
        // visible() attaches and lays out the window, which is what first triggers the next-page
        // request here.
        controller.visible();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /**
     * Scrolls first because a RecyclerView only has view holders for laid-out rows. Returns the
     * intent the click started and removes it from Robolectric's queue, or null if nothing was
     * started.
     */
    private static Intent play(VideosActivity videos, RecyclerView list, int position, int buttonId) {
        list.scrollToPosition(position);
        Backend.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(buttonId).performClick();
        return shadowOf(videos).getNextStartedActivity();
    }

    private static String loadedUrl(android.app.Activity player) {
        // Expects the WebView to be the content view's only root; any other layout fails with a
        // ClassCastException.
        View webView = ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }
}
