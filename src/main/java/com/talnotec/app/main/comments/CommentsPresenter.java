/*
 * The contract between the comments screen and its data layer. The view calls the methods of the
 * first group, which start requests. The provider answers through the second group, which the
 * presenter relays back to the view. Methods that act on a list row carry a position, and the
 * answer carries it back so the view can update that row.
 */
package com.talnotec.app.main.comments;

import com.talnotec.app.data.models.response.authentication.MessageResponse;
import com.talnotec.app.data.models.response.homefeed.CommentItemsResponse;
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse;
import com.talnotec.app.data.models.response.homefeed.IdResponse;
import com.talnotec.app.data.models.response.homefeed.PostItemResponse;

import java.util.List;

public interface CommentsPresenter {

    // called by the view

    void getPost(String postId);

    /**
     * The values go to the provider unchanged.
     */
    void getComments(String postId, String lastId, String dir);

    void sendComment(String postId, String message, List<String> mentionedUsersIds);

    void findUserMentions(String usernamePrefix);

    /**
     * position is not used to find the comment; it comes back in onCommentDeleted.
     */
    void deleteComment(String commentId, int position);

    void reportComment(String commentId);

    void likeComment(String commentId, int position);

    void unlikeComment(String commentId, int position);

    void likePost(String postId, int position);

    void unlikePost(String postId, int position);

    void reportPost(String postId);

    void deletePost(String postId);

    /**
     * Stops the provider's pending requests.
     */
    void unSubscribe();

    // called by the provider

    void onPostReceived(PostItemResponse response);

    void onPostError(String message);

    void onAuthenticationError(String message);

    void onNoNetworkConnection();

    void onError(String message);

    void onCommentsReceived(CommentItemsResponse response);

    /**
     * httpCode lets the view tell server answers apart; the implementation passes -1 when there is
     * none.
     */
    void onGetCommentsError(String message, int httpCode);

    void onCommentSent(IdResponse idResponse);

    void onCommentSentError(String message);

    void onCommentDeleted(MessageResponse messageResponse, int position);

    void onCommentReported(MessageResponse messageResponse);

    void onLikeCommentInteraction(String message, int position);

    void onLikeCommentInteractionError(String message, int position);

    void onLikePostInteraction(String message, int position);

    /**
     * Carries back the position given to likePost or unlikePost.
     */
    void onLikePostError(String message, int position);

    void onPostReported(String message);

    void onPostReportError(String message);

    void onPostDeleted(DeletePostResponse response);
}
