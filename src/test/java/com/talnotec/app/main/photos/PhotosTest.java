/*
 * Exercises the photo gallery for both roles with the backend rule. As a fan it opens the grid,
 * taps into the full-screen pager and follows a single photo's link; as the artist it enters
 * delete mode, deletes the grid's leading photo twice, confirming each in a dialog, then posts a
 * photo through the API and reopens the gallery to find it first. Grid checks wait until the
 * adapter holds at least ten items and more than one view is bound, since items arrive from the
 * server after setup.
 */
package com.talnotec.app.main.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.main.photos.artist.ArtistPhotosAdapter;
import com.talnotec.app.network.ApiService;
import com.talnotec.stub.CoreApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aFanBrowsesThePhotosAndOpensThemFullScreen() {
        backend.signIn(CoreApi.ROLE_FAN);
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class).setup().get();
        RecyclerView grid = photos.findViewById(R.id.photos_recycler);
        Backend.waitFor(() -> grid.getAdapter().getItemCount() >= 10 && grid.getChildCount() > 1);

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewerIntent = shadowOf(photos).getNextStartedActivity();
        // Position 1 opens the viewer at p25, and its pager must hold ten photos.
        assertEquals("p25", viewerIntent.getStringExtra("first_image_id"));
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, viewerIntent).setup().get();
        // The pager is taken as the first child of the content view, so this cast depends on the
        // viewer's layout.
        ViewPager2 pager = (ViewPager2) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        Backend.waitFor(() -> pager.getAdapter().getItemCount() == 10);

        // a photo's link opens it alone, full screen
        Intent link = new Intent(RuntimeEnvironment.getApplication(), PhotosActivity.class).putExtra("assetId", "p7");
        PhotosActivity linked = Robolectric.buildActivity(PhotosActivity.class, link).setup().get();
        // The single-photo screen is started later, so the test waits until an activity has been
        // started before taking it.
        Backend.waitFor(() -> shadowOf(linked).peekNextStartedActivity() != null);
        Intent single = shadowOf(linked).getNextStartedActivity();
        assertEquals(DismissibleSinglePhotoViewActivity.class.getName(), single.getComponent().getClassName());
        // The full-screen address must point at p7's media path followed by a query string.
        assertTrue(single.getStringExtra("extra_image_url").contains("/media/p7?"));
    }

    @Test
    public void theArtistDeletesTwoPhotosAndAnUploadedOneJoinsTheGallery() {
        backend.signIn(CoreApi.ROLE_ARTIST);
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class).setup().get();
        RecyclerView grid = photos.findViewById(R.id.photos_recycler);
        Backend.waitFor(() -> grid.getAdapter().getItemCount() >= 10 && grid.getChildCount() > 1);

        // Kept across both deletions; getFirstImageIdToBeLoaded(1) tells which photo now heads the
        // grid.
        ArtistPhotosAdapter adapter = (ArtistPhotosAdapter) grid.getAdapter();
        photos.findViewById(R.id.delete_photo_text).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        // Each pass deletes the photo heading the grid: after the first the head becomes p24,
        // after the second p23, and the server no longer lists p25 or p24.
        for (String next : new String[]{"p24", "p23"}) {
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
            // the first photo goes from the grid once the server has deleted it
            Backend.waitFor(() -> adapter.getFirstImageIdToBeLoaded(1).equals(next));
        }
        assertFalse(backend.server.media.photoIds().contains("p25"));
        assertFalse(backend.server.media.photoIds().contains("p24"));

        // the artist's upload (a home wall post with a photo) leads the gallery
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The post goes straight through the API client and blocks on its first result, so the
        // server holds the photo before the gallery is reopened.
        ApiService.Factory.INSTANCE.create(false).setPost("wall",
                MultipartBody.Part.createFormData("photos[]", "new.png", png),
                Collections.singletonMap("msg", RequestBody.create(MediaType.parse("text/plain"), "New photo"))).toBlocking().first();
        List<String> ids = backend.server.media.photoIds();
        // 24 photos on the server after two deletions and one upload.
        assertEquals(24, ids.size());
        PhotosActivity reopened = Robolectric.buildActivity(PhotosActivity.class).setup().get();
        RecyclerView newGrid = reopened.findViewById(R.id.photos_recycler);
        Backend.waitFor(() -> newGrid.getAdapter().getItemCount() >= 10 && newGrid.getChildCount() > 1);
        // The server's first id, the new upload, must head the reopened grid.
        assertEquals(ids.get(0), ((ArtistPhotosAdapter) newGrid.getAdapter()).getFirstImageIdToBeLoaded(1));
    }
}
