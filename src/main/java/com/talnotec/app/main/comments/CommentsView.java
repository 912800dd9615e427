/*
 * Callbacks the comments screen receives: results and errors for the CommentsProvider operations,
 * loading state, and network or authentication failures. Because it extends
 * MentionsProviderResponse, the same view can be handed to findUserMentions as its callback.
 */
package com.talnotec.app.main.comments;

import com.talnotec.app.data.models.response.authentication.MessageResponse;
import com.talnotec.app.data.models.response.homefeed.CommentItemsResponse;
import com.talnotec.app.data.models.response.homefeed.IdResponse;
import com.talnotec.app.data.models.response.homefeed.PostItemResponse;

public interface CommentsView extends MentionsProviderResponse {

    void onPostReceived(PostItemResponse response);

    void onPostReceivedError(String message);

    void onCommentsReceived(CommentItemsResponse response);

    /**
     * Unlike the other error callbacks, this one also receives an HTTP status code.
     */
    void onGetCommentsError(String message, int httpCode);

    void onCommentSent(IdResponse idResponse);

    void onCommentSentError(String message);

    void onCommentDeleted(MessageResponse messageResponse, int clickedItem);

    void onCommentReported(MessageResponse messageResponse);

    void onLikeCommentInteraction(String message, int clickedItem);

    void onLikeCommentInteractionError(String message, int clickedItem);

    void onLikePostInteraction(String message, int clickedItem);

    void onLikePostError(String message, int clickedItem);

    void onPostReported(String message);

    void onPostReportError(String message);

    void onPostDeleted();

    void showLoading();

    void hideLoading();

    void onNoNetworkConnection();

    void onAuthenticationError(String error);
}
