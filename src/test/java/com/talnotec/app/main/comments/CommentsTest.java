/*
 * Drives CommentsActivity against the stub server. The post named by the assetId extra heads the
 * list, so a post with no comments shows one item, and each comment adds one more. The tests type
 * into the comment field, send, and wait until three counts agree: the server's count on the
 * stored post, the list size, and the home-wall comment count held in a LiveData on
 * CommentsActivity's companion. The first test also mentions a user through the mention search and
 * then deletes the comment; the second pauses the screen while the comment is in flight.
 */
package com.talnotec.app.main.comments;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.utility.customviews.EditTextOutputControllerWidget;
import com.talnotec.stub.CommentsApi;
import com.talnotec.stub.CoreApi;
import com.talnotec.stub.WallsApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aCommentMentioningAFoundUserIsAddedCountedAndDeleted() {
        backend.signIn(CoreApi.ROLE_FAN);
        // A second fan, the one the "@bob" search is meant to find and mention.
        CoreApi.User bob = backend.server.core.addUser("Bob", "Stone", CoreApi.ROLE_FAN);
        WallsApi.StoredPost post = backend.server.walls.addPost(WallsApi.WALL, CoreApi.ARTIST_ID, "Hello fans");

        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class,
                new Intent().putExtra("assetId", post.id)).setup().get();
        RecyclerView comments = activity.findViewById(R.id.comments_recycler_view);
        Backend.waitFor(() -> comments.getAdapter().getItemCount() == 1);
        // the post heading the comments is no comment: a comment menu asked for it still builds
        ((CommentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_2)).createAlertDialog(0);

        // "@bob" searches the users after the typing pauses; a tap on the one found mentions him
        EditTextOutputControllerWidget input = activity.findViewById(R.id.create_comment_edit_Text);
        input.append("@bob");
        RecyclerView mentions = activity.findViewById(R.id.mentions_recycler_view);
        // The mentions list appears only after the search answers. The test therefore waits for it
        // to be visible and for its first row to be bound before tapping.
        Backend.waitFor(() -> mentions.getVisibility() == View.VISIBLE && mentions.findViewHolderForAdapterPosition(0) != null);
        mentions.findViewHolderForAdapterPosition(0).itemView.performClick();
        input.append(" see this");
        activity.findViewById(R.id.create_comment_button).performClick();

        // The three counts must agree: 1 on the server's post, 2 rows (post plus comment) in the
        // list, and 1 in the shared home count.
        Backend.waitFor(() -> post.comments == 1 && comments.getAdapter().getItemCount() == 2
                && Long.valueOf(1).equals(CommentsActivity.Companion.getHomeCommentsNumber().getValue()));
        CommentsApi.StoredComment stored = backend.server.comments.comments(post.id).get(0);
        // The stored comment carries the mentioned user's id, and the server sends that user a
        // notification of type "mention".
        assertEquals(List.of(bob.id), stored.mentionIds);
        assertEquals("mention", backend.server.notifications.notifications(bob.id).get(0).type);

        Backend.waitFor(() -> comments.findViewHolderForAdapterPosition(1) != null);
        // The new comment sits at position 1, under the post. Its dots menu opens the AlertDialog
        // that holds the delete button.
        comments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dots_menu_button).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        menu.findViewById(R.id.delete_comment_button).performClick();
        Backend.waitFor(() -> post.comments == 0 && comments.getAdapter().getItemCount() == 1
                && Long.valueOf(0).equals(CommentsActivity.Companion.getHomeCommentsNumber().getValue()));
    }

    @Test
    public void aCommentWhoseAnswerComesWhileTheScreenIsPausedIsKept() {
        backend.signIn(CoreApi.ROLE_FAN);
        WallsApi.StoredPost post = backend.server.walls.addPost(WallsApi.WALL, CoreApi.ARTIST_ID, "Hello fans");
        ActivityController<CommentsActivity> controller = Robolectric.buildActivity(CommentsActivity.class,
                new Intent().putExtra("assetId", post.id)).setup();
        CommentsActivity activity = controller.get();
        RecyclerView comments = activity.findViewById(R.id.comments_recycler_view);
        Backend.waitFor(() -> comments.getAdapter().getItemCount() == 1);

        ((EditTextOutputControllerWidget) activity.findViewById(R.id.create_comment_edit_Text)).append("Nice");
        activity.findViewById(R.id.create_comment_button).performClick();
        // Pausing right after the click means the server's answer arrives while the screen is
        // paused. The wait then expects the comment counted in all three places, as in the first
        // test.
        controller.pause();
        Backend.waitFor(() -> post.comments == 1 && comments.getAdapter().getItemCount() == 2
                && Long.valueOf(1).equals(CommentsActivity.Companion.getHomeCommentsNumber().getValue()));
    }
}
