/*
 * Gives the whole process access to one Realm, opened by the first getInstance call, for reading
 * and changing cached Post objects. Each write runs in its own transaction. The update methods
 * look the post up by id inside that transaction and do nothing when it is absent.
 */
package com.talnotec.app.data;

import com.talnotec.app.data.models.response.homefeed.Post;

import io.realm.Realm;

public class DatabaseHelper {

    private static DatabaseHelper instance;

    /**
     * A Realm is confined to the thread that opened it, so every method here must run on the
     * thread that first called getInstance.
     */
    private final Realm realm;

    private DatabaseHelper() {
        realm = Realm.getDefaultInstance();
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    public Post getPost(String postId) {
        return realm.where(Post.class).equalTo("id", postId).findFirst();
    }

    public void persistOrUpdate(Post post) {
        // copyToRealmOrUpdate replaces a stored object that has the same primary key, or inserts a
        // copy if there is none.
        realm.executeTransaction(transactionRealm -> transactionRealm.copyToRealmOrUpdate(post));
    }

    public void deletePost(String postId) {
        realm.executeTransaction(transactionRealm -> {
            Post post = getPost(postId);
            if (post != null) {
                post.deleteFromRealm();
            }
        });
    }

    public void updatePostCommentsNumber(String postId, long comments) {
        realm.executeTransaction(transactionRealm -> {
            Post post = getPost(postId);
            if (post != null) {
                post.setComments(comments);
            }
        });
    }

    public void setLikesInDB(String postId, long likes) {
        realm.executeTransaction(transactionRealm -> {
            Post post = getPost(postId);
            if (post != null) {
                post.setLikes(likes);
            }
        });
    }

    public void setUserLikedInDB(String postId, boolean liked) {
        realm.executeTransaction(transactionRealm -> {
            Post post = getPost(postId);
            if (post != null) {
                post.setLiked(liked);
            }
        });
    }
}
