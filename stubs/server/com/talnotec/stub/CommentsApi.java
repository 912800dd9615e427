// Stand-in backend, comments on posts, user search for mentions.
// Comments of a home wall or fan wall post: pages of ten (newest first), adding one with mentioned users, deleting,
// reporting, liking. The post's comment count lives in WallsApi's StoredPost and follows every add and delete;
// the post's owner, the mentioned users and a liked comment's author get a notification (NotificationsApi).
package com.talnotec.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class CommentsApi {
    public static final int PAGE_SIZE = 10;

    /** A comment on a post; {@code mentionIds} are the users it mentions. */
    public static final class StoredComment {
        public String id, postId, userId, msg;
        public long ts;
        public final List<String> mentionIds = new ArrayList<>();
        public final Set<String> likedBy = new HashSet<>();
        public final Set<String> reportedBy = new HashSet<>();
    }

    private final StubServer server;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, StoredComment> comments = new ConcurrentHashMap<>();
    private long lastTs;

    CommentsApi(StubServer server) {
        this.server = server;
        for (String wall : new String[]{WallsApi.WALL, WallsApi.FAN_WALL}) {
            server.route("GET", "/" + wall + "/{postId}/comments", r -> page(post(wall, r), r));
            server.route("POST", "/" + wall + "/{postId}/comments", r -> Map.of("id", add(post(wall, r), r).id));
            server.route("DELETE", "/" + wall + "/comments/{commentId}", r -> {
                StoredComment comment = comment(wall, r);
                CoreApi.User user = server.core.user(r);
                if (!comment.userId.equals(user.id) && !CoreApi.ROLE_MANAGER.equals(user.roleId)) {
                    throw new StubServer.Failure(403, "Only the author may delete this comment");
                }
                delete(comment);
                return message("Comment deleted");
            });
            server.route("POST", "/" + wall + "/comments/{commentId}/report", r -> {
                comment(wall, r).reportedBy.add(server.core.userId(r));
                return message("Thank you, the comment was reported");
            });
            server.route("POST", "/" + wall + "/comments/{commentId}/like", r -> {
                StoredComment comment = comment(wall, r);
                String userId = server.core.userId(r);
                if (comment.likedBy.add(userId) && !comment.userId.equals(userId)) {
                    server.notifications.notify(comment.userId, "comment_liked", server.core.userById(userId).username
                            + " liked your comment", comment.msg, uri(wall, comment.postId));
                }
                return message("Comment liked");
            });
            server.route("POST", "/" + wall + "/comments/{commentId}/unlike", r -> {
                comment(wall, r).likedBy.remove(server.core.userId(r));
                return message("Comment unliked");
            });
        }
        server.route("GET", "/users/mentions", r -> {
            server.core.userId(r);
            String prefix = r.required("username").toLowerCase();
            List<Map<String, Object>> found = new ArrayList<>();
            for (CoreApi.User user : server.core.users()) {
                // the app offers the artist itself
                if (!server.core.isArtistOrManager(user) && user.username.toLowerCase().startsWith(prefix)) {
                    found.add(server.core.publicUser(user));
                }
            }
            return Map.of("data", found);
        });
    }

    /** The comments of a post, oldest first. */
    public List<StoredComment> comments(String postId) {
        List<StoredComment> list = new ArrayList<>();
        for (StoredComment comment : comments.values()) if (comment.postId.equals(postId)) list.add(comment);
        list.sort((a, b) -> Long.compare(a.ts, b.ts));
        return list;
    }

    /** The newest ten comments, or the ten before {@code lastId} ("prev"), newest first; edge when no older ones are left. */
    private Map<String, Object> page(WallsApi.StoredPost post, StubServer.Request r) {
        String viewerId = server.core.userId(r), lastId = r.param("lastId");
        List<StoredComment> newestFirst = comments(post.id);
        java.util.Collections.reverse(newestFirst);
        return StubServer.page(newestFirst, comment -> comment.id.equals(lastId), r.param("dir"), PAGE_SIZE,
                comment -> json(comment, viewerId));
    }

    private StoredComment add(WallsApi.StoredPost post, StubServer.Request r) {
        CoreApi.User user = server.core.user(r);
        StoredComment comment = new StoredComment();
        comment.id = String.valueOf(nextId.getAndIncrement());
        comment.postId = post.id;
        comment.userId = user.id;
        comment.msg = r.required("msg");
        comment.ts = nextTs();
        for (String id : r.list("mentions[]")) {
            if (server.core.userById(id) == null) throw new StubServer.Failure(422, "No user with id " + id);
            comment.mentionIds.add(id);
        }
        comments.put(comment.id, comment);
        post.comments++;
        String uri = uri(post.wall, post.id);
        if (!post.ownerId.equals(user.id)) {
            server.notifications.notify(post.ownerId, "post_commented", user.username + " commented on your post", comment.msg, uri);
        }
        for (String id : comment.mentionIds) {
            if (!id.equals(user.id)) {
                server.notifications.notify(id, "mention", user.username + " mentioned you", comment.msg, uri);
            }
        }
        return comment;
    }

    private void delete(StoredComment comment) {
        comments.remove(comment.id);
        WallsApi.StoredPost post = server.walls.post(comment.postId);
        if (post != null) post.comments--;
    }

    /** A comment's JSON as the app's CommentContentItem reads it, seen by {@code viewerId}. */
    private Map<String, Object> json(StoredComment comment, String viewerId) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", comment.id);
        map.put("msg", comment.msg);
        map.put("ts", comment.ts);
        map.put("likes", comment.likedBy.size());
        map.put("liked", comment.likedBy.contains(viewerId));
        map.put("reports", comment.reportedBy.size());
        Map<String, Object> user = new LinkedHashMap<>(server.core.publicUser(server.core.userById(comment.userId)));
        user.put("blocked", server.walls.isBlocked(viewerId, comment.userId));
        map.put("user", user);
        List<Map<String, Object>> mentions = new ArrayList<>();
        for (String id : comment.mentionIds) mentions.add(server.core.publicUser(server.core.userById(id)));
        map.put("mentions", mentions);
        return map;
    }

    /** Where a notification about a post leads: /wall/post/<id> or /fanwall/post/<id>. */
    private static String uri(String wall, String postId) {
        return "/" + wall + "/post/" + postId;
    }

    private WallsApi.StoredPost post(String wall, StubServer.Request r) {
        server.core.userId(r);
        WallsApi.StoredPost post = server.walls.post(r.required("postId"));
        if (post == null || !post.wall.equals(wall)) throw new StubServer.Failure(404, "This post is no longer available");
        return post;
    }

    private StoredComment comment(String wall, StubServer.Request r) {
        server.core.userId(r);
        StoredComment comment = comments.get(r.required("commentId"));
        WallsApi.StoredPost post = comment == null ? null : server.walls.post(comment.postId);
        if (post == null || !post.wall.equals(wall)) throw new StubServer.Failure(404, "This comment is no longer available");
        return comment;
    }

    private synchronized long nextTs() {
        lastTs = Math.max(System.currentTimeMillis() / 1000, lastTs + 1);
        return lastTs;
    }

    private static Map<String, Object> message(String message) {
        return Map.of("message", message);
    }
}
