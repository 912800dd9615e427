/*
 * Operations the comments screen asks of its data source: loading a post and its comments,
 * sending, mentioning, liking, reporting and deleting. Each int position has a matching
 * clickedItem parameter in the CommentsView callbacks.
 */
package com.talnotec.app.main.comments;

import java.util.List;

public interface CommentsProvider {

    void getPost(String postId);

    void getComments(String postId, String lastId, String dir);

    void sendComment(String postId, String message, List<String> mentionedUsersIds);

    void findUserMentions(String usernamePrefix, MentionsProviderResponse callback);

    void deleteComment(String commentId, int position);

    void reportComment(String commentId);

    void likeComment(String commentId, int position);

    void unlikeComment(String commentId, int position);

    void likePost(String postId, int position);

    void unlikePost(String postId, int position);

    void reportPost(String postId);

    void deletePost(String postId);

    void unSubscribe();
}
