/*
 * A Robolectric test follows an ended live stream into the archive list and then into the VOD
 * player. It starts and ends a stream on the stub server so that one archive exists, and it keeps
 * that archive's "hls" URL. It then checks that the URL travels through the launch intent into the
 * player. Finally it recreates the player screen and checks the restored fragment count.
 */
package com.talnotec.app.main.livearchive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.main.livestream.player.VodPlayerActivity;
import com.talnotec.exoplayer.player.TalnoTecExoPlayer;
import com.talnotec.exoplayer.ui.PlayerFragment;
import com.talnotec.stub.CoreApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveArchivesTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void anEndedStreamIsListedAndPlaysInTheVodPlayer() {
        backend.server.live.start(0);
        backend.server.live.end();
        // Each archive is a map, and its "hls" entry is the URL the list and the player are
        // expected to carry.
        String archive = (String) backend.server.live.archives().get(0).get("hls");
        backend.signIn(CoreApi.ROLE_FAN);
        LiveArchivesActivity archives = Robolectric.buildActivity(LiveArchivesActivity.class).setup().get();
        RecyclerView list = archives.findViewById(R.id.live_archives_recycler_view);
        // Clicking needs a bound row, so the wait covers both the item count and the view holder.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(archives).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(archive, intent.getStringExtra("url_to_play"));

        ActivityController<VodPlayerActivity> controller = Robolectric.buildActivity(VodPlayerActivity.class, intent).setup();
        VodPlayerActivity vod = controller.get();
        PlayerFragment fragment = (PlayerFragment) vod.getSupportFragmentManager().findFragmentByTag("player_fragment_tag");
        // The player is attached to the fragment asynchronously, so the test polls until it
        // exists.
        Backend.waitFor(() -> fragment.getPlayer() instanceof TalnoTecExoPlayer);
        PlayerView view = fragment.getPlayerView();
        assertEquals(archive, view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());

        // turned, the screen plays in the one player it restores
        VodPlayerActivity turned = controller.recreate().get();
        // Idling the main looper runs queued fragment work before the fragments are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one is required: a restored fragment plus a newly added one would make two.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PlayerFragment).count());
    }
}
