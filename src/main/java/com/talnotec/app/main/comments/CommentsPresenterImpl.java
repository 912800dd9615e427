/*
 * Sits between the comments view and a wall comments provider that it creates itself. View
 * requests are forwarded to the provider. Provider results are passed to the view. Only getPost
 * turns on the loading indicator, while the post and comment results and errors all turn it off,
 * so a comments page loaded without getPost still clears any indicator that is showing. Results of
 * sending, deleting, reporting and liking leave the indicator alone, and row positions pass
 * through unchanged.
 */
package com.talnotec.app.main.comments;

import com.talnotec.app.data.models.response.authentication.MessageResponse;
import com.talnotec.app.data.models.response.homefeed.CommentItemsResponse;
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse;
import com.talnotec.app.data.models.response.homefeed.IdResponse;
import com.talnotec.app.data.models.response.homefeed.PostItemResponse;

import java.util.List;

public class CommentsPresenterImpl implements CommentsPresenter {
    /**
     * Sent as the code when onError has no HTTP status to give.
     */
    private static final int NO_HTTP_CODE = -1;

    private final CommentsView mCommentsView;
    private final CommentsProvider mCommentsProvider;

    /**
     * The provider gets this presenter to report back to; isFan chooses the fan wall path over the
     * home wall path.
     */
    public CommentsPresenterImpl(CommentsView commentsView, boolean isFan) {
        mCommentsView = commentsView;
        mCommentsProvider = new WallCommentsProviderImpl(this, isFan);
    }

    @Override
    public void getPost(String postId) {
        // Loading is shown before the request, so a quick answer cannot hide it before it appears.
        mCommentsView.showLoading();
        mCommentsProvider.getPost(postId);
    }

    @Override
    public void getComments(String postId, String lastId, String dir) {
        // No loading indicator here, though the result handlers below still hide it.
        mCommentsProvider.getComments(postId, lastId, dir);
    }

    @Override
    public void sendComment(String postId, String message, List<String> mentionedUsersIds) {
        mCommentsProvider.sendComment(postId, message, mentionedUsersIds);
    }

    @Override
    public void findUserMentions(String usernamePrefix) {
        // The view goes straight to the provider, so mention results reach it without passing
        // through this presenter.
        mCommentsProvider.findUserMentions(usernamePrefix, mCommentsView);
    }

    @Override
    public void deleteComment(String commentId, int position) {
        mCommentsProvider.deleteComment(commentId, position);
    }

    @Override
    public void reportComment(String commentId) {
        mCommentsProvider.reportComment(commentId);
    }

    @Override
    public void likeComment(String commentId, int position) {
        mCommentsProvider.likeComment(commentId, position);
    }

    @Override
    public void unlikeComment(String commentId, int position) {
        mCommentsProvider.unlikeComment(commentId, position);
    }

    @Override
    public void likePost(String postId, int position) {
        mCommentsProvider.likePost(postId, position);
    }

    @Override
    public void unlikePost(String postId, int position) {
        mCommentsProvider.unlikePost(postId, position);
    }

    @Override
    public void reportPost(String postId) {
        mCommentsProvider.reportPost(postId);
    }

    @Override
    public void deletePost(String postId) {
        mCommentsProvider.deletePost(postId);
    }

    @Override
    public void unSubscribe() {
        // Call when the view goes away, so no provider callback reaches a dead view.
        mCommentsProvider.unSubscribe();
    }

    @Override
    public void onPostReceived(PostItemResponse response) {
        // Hidden before the result is delivered, so the view sees a finished state when it handles
        // the post.
        mCommentsView.hideLoading();
        mCommentsView.onPostReceived(response);
    }

    @Override
    public void onPostError(String message) {
        mCommentsView.hideLoading();
        mCommentsView.onPostReceivedError(message);
    }

    @Override
    public void onAuthenticationError(String message) {
        mCommentsView.hideLoading();
        // Authentication and network failures hide loading too, and the view decides how to
        // respond.
        mCommentsView.onAuthenticationError(message);
    }

    @Override
    public void onNoNetworkConnection() {
        mCommentsView.hideLoading();
        mCommentsView.onNoNetworkConnection();
    }

    @Override
    public void onError(String message) {
        mCommentsView.hideLoading();
        // General errors reach the view as comment errors with the -1 code, so it can tell them
        // apart from server answers.
        mCommentsView.onGetCommentsError(message, NO_HTTP_CODE);
    }

    @Override
    public void onCommentsReceived(CommentItemsResponse response) {
        mCommentsView.hideLoading();
        mCommentsView.onCommentsReceived(response);
    }

    @Override
    public void onGetCommentsError(String message, int httpCode) {
        mCommentsView.hideLoading();
        // The server's code is passed on unchanged.
        mCommentsView.onGetCommentsError(message, httpCode);
    }

    @Override
    public void onCommentSent(IdResponse idResponse) {
        // Send, delete, report and like results skip hideLoading, since those actions never show
        // it.
        mCommentsView.onCommentSent(idResponse);
    }

    @Override
    public void onCommentSentError(String message) {
        mCommentsView.onCommentSentError(message);
    }

    @Override
    public void onCommentDeleted(MessageResponse messageResponse, int position) {
        // The position comes back as the view gave it, so the deleted row can be removed.
        mCommentsView.onCommentDeleted(messageResponse, position);
    }

    @Override
    public void onCommentReported(MessageResponse messageResponse) {
        mCommentsView.onCommentReported(messageResponse);
    }

    @Override
    public void onLikeCommentInteraction(String message, int position) {
        // The like result for a comment keeps the row position the view passed to likeComment or
        // unlikeComment.
        mCommentsView.onLikeCommentInteraction(message, position);
    }

    @Override
    public void onLikeCommentInteractionError(String message, int position) {
        mCommentsView.onLikeCommentInteractionError(message, position);
    }

    @Override
    public void onLikePostInteraction(String message, int position) {
        mCommentsView.onLikePostInteraction(message, position);
    }

    @Override
    public void onLikePostError(String message, int position) {
        mCommentsView.onLikePostError(message, position);
    }

    @Override
    public void onPostReported(String message) {
        mCommentsView.onPostReported(message);
    }

    @Override
    public void onPostReportError(String message) {
        mCommentsView.onPostReportError(message);
    }

    @Override
    public void onPostDeleted(DeletePostResponse response) {
        // The response is not forwarded; the view is only told that the post is gone.
        mCommentsView.onPostDeleted();
    }
}
