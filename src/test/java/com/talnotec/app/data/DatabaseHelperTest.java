/*
 * Checks the Post model's display rules on posts parsed from server-style JSON with Gson. It also
 * checks DatabaseHelper's single stored copy of a post: counts written through the helper show up
 * when the post is read again, while a copy taken out of Realm earlier keeps the old values.
 */
package com.talnotec.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.talnotec.app.data.models.response.homefeed.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * A new Gson is used for each call, and it fills only the fields the JSON names. Any field the
     * JSON leaves out keeps whatever value the model gives it.
     */
    private static Post post(String json) {
        return new Gson().fromJson(json, Post.class);
    }

    /** The labels a wall item shows follow the post as the server sends it. */
    @Test
    public void postRules() {
        // Rate "0" on the post with no premium media makes it free. With 9 reports the offensive
        // label stays off, while the next post, with 10 reports, shows it.
        Post free = post("{\"id\":\"1\",\"rate\":\"0\",\"reports\":9,\"photos\":[{\"id\":\"p\",\"url\":\"u?\",\"ratio\":1.5}]}");
        assertFalse(free.isPremiumOrContainsPremiumMedia());
        assertFalse(free.shouldShowOffensiveLabel());
        assertTrue(free.mediaIsPhoto());
        assertEquals("p", free.getLastPhoto().getStringId());

        Post premiumVideo = post("{\"id\":\"2\",\"rate\":\"0\",\"reports\":10,"
                + "\"videos\":[{\"id\":\"v\",\"rate\":\"1\",\"url\":{\"hls\":\"h\"}}]}");
        assertTrue(premiumVideo.isPremiumOrContainsPremiumMedia());
        assertTrue(premiumVideo.shouldShowOffensiveLabel());
        assertFalse(premiumVideo.isMediaDeleted());
        // A video that carries only its id, with no url, counts as deleted media.
        assertTrue(post("{\"id\":\"3\",\"videos\":[{\"id\":\"v\"}]}").isMediaDeleted());
    }

    /** Comments read the stored post, change counts in the store, and keep a detached copy of their own. */
    @Test
    public void storedPostIsUpdatedAndCopiesAreDetached() {
        DatabaseHelper db = DatabaseHelper.getInstance();
        Post sent = post("{\"id\":\"7\",\"likes\":2,\"comments\":1,\"liked\":false}");
        // fanPost is not in this JSON, so it is set through its Realm accessor before storing. The
        // later check shows that the count updates leave it as it was.
        sent.realmSet$fanPost(true);
        db.persistOrUpdate(sent);

        // copyFromRealm takes a detached copy before the updates run, so afterwards it must still
        // show 2 likes and not liked.
        Post copy = db.getRealm().copyFromRealm(db.getPost("7"));
        db.setLikesInDB("7", 3);
        db.setUserLikedInDB("7", true);
        db.updatePostCommentsNumber("7", 2);

        Post stored = db.getPost("7");
        assertEquals(3, stored.getLikes());
        assertTrue(stored.getLiked());
        assertEquals(2, stored.getComments());
        assertTrue(stored.realmGet$fanPost());
        assertEquals(2, copy.getLikes());
        assertFalse(copy.getLiked());

        db.deletePost("7");
        assertNull(db.getPost("7"));
    }
}
