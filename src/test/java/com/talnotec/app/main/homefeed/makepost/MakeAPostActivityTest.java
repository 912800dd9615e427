/*
 * Robolectric tests open the make-a-post screen from the home wall or the fan wall, then check
 * what the stub server stores and what the wall lists afterwards. Each test signs in with a role
 * through the Backend rule and builds a wall activity. It clicks the wall's make-a-post button and
 * builds MakeAPostActivity from the intent the wall started for a result. The tests cover three
 * cases: a text post with a gallery photo that is later edited, the refusal of blank text and
 * cancelling, and a fan's post being routed to the fan wall.
 */
package com.talnotec.app.main.homefeed.makepost;

import static com.talnotec.app.main.homefeed.HomeWallActivityTest.await;
import static com.talnotec.app.main.homefeed.HomeWallActivityTest.item;
import static com.talnotec.app.main.homefeed.HomeWallActivityTest.showWall;
import static com.talnotec.app.main.homefeed.HomeWallActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.main.homefeed.HomeWallActivityTest;
import com.talnotec.app.main.fanwall.FanWallActivity;
import com.talnotec.app.main.homefeed.HomeWallActivity;
import com.talnotec.stub.CoreApi;
import com.talnotec.stub.WallsApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MakeAPostActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void forgetTheWalls() {
        // Reuses the home-wall suite's own @Before step, so these tests start the walls from the
        // same state that suite does.
        new HomeWallActivityTest().forgetTheWalls();
    }

    /** Opens the make-a-post screen the wall started for a result. */
    private static MakeAPostActivity openMakeAPost(Activity wall) {
        // This takes the next queued launch from the wall, so each call has to follow its own
        // click, first for a new post and then for an edit.
        Intent intent = shadowOf(wall).getNextStartedActivityForResult().intent;
        // setup() runs the activity through create, start and resume, so its views can be found
        // and clicked straight away.
        return Robolectric.buildActivity(MakeAPostActivity.class, intent).setup().get();
    }

    @Test
    public void theArtistPostsTextWithAPhotoAndEditsIt() throws Exception {
        backend.signIn(CoreApi.ROLE_ARTIST);
        ActivityController<HomeWallActivity> wallController = Robolectric.buildActivity(HomeWallActivity.class).setup();
        HomeWallActivity wall = wallController.get();
        wall.findViewById(R.id.make_a_post_button).performClick();
        MakeAPostActivity makeAPost = openMakeAPost(wall);
        ((EditText) makeAPost.findViewById(R.id.post_message_edit_text)).setText("Tour dates");

        makeAPost.findViewById(R.id.make_a_post_media_info_text_view).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 2, 2); // a photo from the gallery
        // The gallery intent is kept so that the picked photo can be delivered back as that
        // request's result.
        Intent pick = shadowOf(makeAPost).getNextStartedActivityForResult().intent;
        File photo = new File(makeAPost.getCacheDir(), "picked.png");
        // A real 40x30 PNG is written to the cache directory so the screen has an actual image
        // file to read.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The file's bytes are kept and later compared byte for byte with what the server stored.
        byte[] photoBytes = Files.readAllBytes(photo.toPath());
        shadowOf(makeAPost).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The post button is only checked once it is enabled, which is after the screen has taken
        // in the picked photo.
        await(() -> makeAPost.findViewById(R.id.post_to_wall_text_view).isEnabled());

        makeAPost.findViewById(R.id.post_to_wall_text_view).performClick();
        await(makeAPost::isFinishing);
        WallsApi.StoredPost post = backend.server.walls.posts(WallsApi.WALL).get(0);
        assertEquals("Tour dates", post.msg);
        assertArrayEquals(photoBytes, post.photos.get(0).bytes);
        // The ratio is height over width: 30 / 40 = 0.75.
        assertEquals(0.75f, post.photos.get(0).ratio, 0.001f);

        // The test relies on the pause/resume cycle to bring the new post into the wall's list.
        wallController.pause().resume();
        RecyclerView list = showWall(wall, 1);
        assertEquals("Tour dates", text(item(list, 0), R.id.description_text));
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.content_image).getVisibility());

        item(list, 0).findViewById(R.id.overflow_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.post_action_edit).performClick();
        // Edit is launched for a result too, so the same helper opens the editing screen.
        MakeAPostActivity editing = openMakeAPost(wall);
        EditText message = editing.findViewById(R.id.post_message_edit_text);
        assertEquals("Tour dates", message.getText().toString());
        message.setText("Tour dates in May");
        editing.findViewById(R.id.post_to_wall_text_view).performClick();
        // `post` is the object read before the edit, so this wait only ends if the edit changes
        // that stored post rather than adding another.
        await(() -> "Tour dates in May".equals(post.msg));
        await(() -> "Tour dates in May".equals(text(item(list, 0), R.id.description_text)));
        // The edit changes only the text, and the one photo stays attached.
        assertEquals(1, post.photos.size());
    }

    @Test
    public void emptyTextIsRefusedAndCancelLeavesWithoutPosting() {
        backend.signIn(CoreApi.ROLE_ARTIST);
        HomeWallActivity wall = Robolectric.buildActivity(HomeWallActivity.class).setup().get();
        wall.findViewById(R.id.make_a_post_button).performClick();
        MakeAPostActivity makeAPost = openMakeAPost(wall);
        EditText message = makeAPost.findViewById(R.id.post_message_edit_text);
        message.setText("   ");
        // Whitespace-only text counts as empty, so the post button stays disabled.
        assertFalse(makeAPost.findViewById(R.id.post_to_wall_text_view).isEnabled());
        message.setText("Hello");
        assertTrue(makeAPost.findViewById(R.id.post_to_wall_text_view).isEnabled());

        makeAPost.findViewById(R.id.cancel_button_text_view).performClick();
        assertTrue(makeAPost.isFinishing());
        // Cancelling finishes the screen without any post reaching the server.
        assertTrue(backend.server.walls.posts(WallsApi.WALL).isEmpty());
    }

    @Test
    public void aFansPostLandsOnTheFanWall() {
        // The signed-in user is kept so the stored post's owner can be compared with it.
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        ActivityController<FanWallActivity> fanWallController = Robolectric.buildActivity(FanWallActivity.class).setup();
        FanWallActivity fanWall = fanWallController.get();
        fanWall.findViewById(R.id.make_a_post_button).performClick();
        MakeAPostActivity makeAPost = openMakeAPost(fanWall);
        ((EditText) makeAPost.findViewById(R.id.post_message_edit_text)).setText("Hello fans");
        makeAPost.findViewById(R.id.post_to_wall_text_view).performClick();
        await(makeAPost::isFinishing);

        WallsApi.StoredPost post = backend.server.walls.posts(WallsApi.FAN_WALL).get(0);
        assertEquals(fan.id, post.ownerId);
        // The post goes only to the fan wall and the main wall stays empty.
        assertTrue(backend.server.walls.posts(WallsApi.WALL).isEmpty());
        fanWallController.pause().resume();
        assertEquals("Hello fans", text(item(showWall(fanWall, 1), 0), R.id.description_text));
    }
}
