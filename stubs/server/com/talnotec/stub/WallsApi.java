// Stand-in backend, home wall and fan wall posts: paging, likes, reports, delete, blocking, create and edit with media.
package com.talnotec.stub;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves an in-memory imitation of two post walls by registering routes on the given StubServer in
 * its constructor, one set for each wall name, plus user blocking and media download. Posts,
 * stored media and per-user block sets live in concurrent maps, and post and media ids share one
 * counter. Timestamps from nextTs are whole seconds, raised by one whenever the clock has not
 * moved, so newest-first order never ties. Create and edit both pass through write, which deletes,
 * attaches or stores uploaded media; when a post ends up with no media, write turns the first
 * YouTube or else Vimeo link in its text into a video. json renders each post for the asking user,
 * with their like and block flags.
 */
public final class WallsApi {
    public static final String WALL = "wall";
    public static final String FAN_WALL = "fanwall";
    public static final int PAGE_SIZE = 10;

    private static final Pattern YOUTUBE = Pattern.compile("https?://(?:www\\.)?(?:youtube\\.com/watch\\?v=|youtu\\.be/)([\\w-]{11})\\S*");
    private static final Pattern VIMEO = Pattern.compile("https?://(?:www\\.)?vimeo\\.com/(\\d+)\\S*");

    /** A photo or a video stored on the server: uploaded with a post or attached from the media library. */
    public static final class Media {
        public String id, type, contentType;
        public byte[] bytes;
        public float ratio = 1f;
        public String youtube, vimeo;
        /** A library item (the media or live area's video) as that area serves it. */
        public Map<String, Object> json;
    }

    /** A post of the home wall ("wall") or of the fan wall ("fanwall"). */
    public static final class StoredPost {
        public String id, wall, ownerId, msg, rate = "0";
        public long ts;
        /** Kept up to date by the comments area. */
        public int comments;
        public final Set<String> likedBy = new HashSet<>();
        public final Set<String> reportedBy = new HashSet<>();
        public final List<Media> photos = new ArrayList<>();
        public final List<Media> videos = new ArrayList<>();
    }

    private final StubServer server;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, StoredPost> posts = new ConcurrentHashMap<>();
    private final Map<String, Media> media = new ConcurrentHashMap<>();
    /** The users each user has blocked. */
    private final Map<String, Set<String>> blocked = new ConcurrentHashMap<>();
    private long lastTs;

    WallsApi(StubServer server) {
        this.server = server;
        for (String wall : new String[]{WALL, FAN_WALL}) {
            server.route("GET", "/" + wall, r -> page(wall, r));
            server.route("GET", "/" + wall + "/{postId}", r -> Map.of("data", json(visible(wall, r), server.core.userId(r))));
            server.route("POST", "/" + wall + "/{postId}/like", r -> {
                visible(wall, r).likedBy.add(server.core.userId(r));
                return message("Post liked");
            });
            server.route("POST", "/" + wall + "/{postId}/unlike", r -> {
                visible(wall, r).likedBy.remove(server.core.userId(r));
                return message("Post unliked");
            });
            server.route("POST", "/" + wall + "/{postId}/report", r -> {
                visible(wall, r).reportedBy.add(server.core.userId(r));
                return message("Thank you, the post was reported");
            });
            server.route("DELETE", "/" + wall + "/{postId}", r -> {
                StoredPost post = visible(wall, r);
                CoreApi.User user = server.core.user(r);
                if (!post.ownerId.equals(user.id) && !server.core.isArtistOrManager(user)) {
                    throw new StubServer.Failure(403, "Only the owner may delete this post");
                }
                posts.remove(post.id);
                return message("Post deleted");
            });
            server.route("POST", "/" + wall, r -> {
                CoreApi.User user = server.core.user(r);
                if (WALL.equals(wall) ? !server.core.isArtistOrManager(user)
                        : !server.core.environment.fanwallAllCanPost && !server.core.canPost(user)) {
                    throw new StubServer.Failure(403, "You may not post here");
                }
                StoredPost post = new StoredPost();
                post.id = String.valueOf(nextId.getAndIncrement());
                post.wall = wall;
                post.ownerId = user.id;
                post.ts = nextTs();
                write(post, r);
                posts.put(post.id, post);
                return Map.of("data", Map.of("id", post.id));
            });
            server.route("POST", "/" + wall + "/edit", r -> {
                StoredPost post = find(wall, r.required("postId"));
                if (!post.ownerId.equals(server.core.userId(r))) {
                    throw new StubServer.Failure(403, "Only the owner may edit this post");
                }
                write(post, r);
                return Map.of("data", Map.of("id", post.id));
            });
        }
        server.route("POST", "/users/{userId}/block", r -> {
            blocked.computeIfAbsent(server.core.userId(r), k -> ConcurrentHashMap.newKeySet()).add(r.required("userId"));
            return message("User blocked");
        });
        server.route("POST", "/users/{userId}/unblock", r -> {
            blocked.computeIfAbsent(server.core.userId(r), k -> ConcurrentHashMap.newKeySet()).remove(r.required("userId"));
            return message("User unblocked");
        });
        server.route("GET", "/media/{mediaId}", r -> {
            Media stored = media.get(r.required("mediaId"));
            if (stored == null || stored.bytes == null) throw new StubServer.Failure(404, "No such media");
            return new StubServer.Reply(200, stored.contentType, stored.bytes);
        });
    }

    /** Adds a post to a wall as {@code ownerId} wrote it (seeds the walls). */
    public StoredPost addPost(String wall, String ownerId, String msg) {
        StoredPost post = new StoredPost();
        post.id = String.valueOf(nextId.getAndIncrement());
        post.wall = wall;
        post.ownerId = ownerId;
        post.msg = msg;
        post.ts = nextTs();
        posts.put(post.id, post);
        return post;
    }

    /** A wall post by id, for the other areas (comments); null when there is none. */
    public StoredPost post(String id) {
        return id == null ? null : posts.get(id);
    }

    /** The posts of a wall, newest first. */
    public List<StoredPost> posts(String wall) {
        List<StoredPost> list = new ArrayList<>();
        for (StoredPost post : posts.values()) if (post.wall.equals(wall)) list.add(post);
        list.sort((a, b) -> Long.compare(b.ts, a.ts));
        return list;
    }

    /** Whether {@code viewerId} has blocked {@code userId}. */
    public boolean isBlocked(String viewerId, String userId) {
        Set<String> set = blocked.get(viewerId);
        return set != null && set.contains(userId);
    }

    /** Registers a photo or a video of the media library so posts can attach it by id ("attach[photo][]"). */
    public Media addMedia(String id, String type, String contentType, byte[] bytes, float ratio) {
        Media stored = new Media();
        stored.id = id;
        stored.type = type;
        stored.contentType = contentType;
        stored.bytes = bytes;
        stored.ratio = ratio;
        media.put(id, stored);
        return stored;
    }

    /** The page the app asks for: the newest posts, or those before ("prev") / after ("next") {@code lastId}. */
    private Map<String, Object> page(String wall, StubServer.Request r) {
        String viewerId = server.core.userId(r), lastId = r.param("lastId");
        return StubServer.page(posts(wall), post -> post.id.equals(lastId), r.param("dir"), PAGE_SIZE, post -> json(post, viewerId));
    }

    /** Sets a post's text and media from a create or edit request (multipart: msg, photos[]/videos[], attach and delete arrays). */
    private void write(StoredPost post, StubServer.Request r) {
        String msg = r.param("msg");
        if (msg != null) post.msg = msg;
        for (String id : r.list("delete[photo][]")) post.photos.removeIf(m -> m.id.equals(id));
        for (String id : r.list("delete[video][]")) post.videos.removeIf(m -> m.id.equals(id));
        for (String id : r.list("attach[photo][]")) post.photos.add(library("photo", id));
        for (String id : r.list("attach[video][]")) post.videos.add(library("video", id));
        for (StubServer.Upload upload : r.uploads) {
            boolean photo = "photos[]".equals(upload.name);
            Media stored = addMedia("m" + nextId.getAndIncrement(), photo ? "photo" : "video", upload.contentType, upload.bytes,
                    photo ? ratio(upload.bytes) : 9f / 16f);
            (photo ? post.photos : post.videos).add(stored);
        }
        if (post.videos.isEmpty() && post.photos.isEmpty() && post.msg != null) {
            Matcher youtube = YOUTUBE.matcher(post.msg), vimeo = VIMEO.matcher(post.msg);
            Media link = null;
            if (youtube.find()) {
                link = addMedia("m" + nextId.getAndIncrement(), "video", null, null, 9f / 16f);
                link.youtube = youtube.group();
            } else if (vimeo.find()) {
                link = addMedia("m" + nextId.getAndIncrement(), "video", null, null, 9f / 16f);
                link.vimeo = vimeo.group();
            }
            if (link != null) post.videos.add(link);
        }
    }

    /** A photo or video of the app to attach: one stored here, else a video of the media library or a live archive. */
    private Media library(String type, String id) {
        Media stored = media.get(id);
        if (stored != null) return stored;
        stored = new Media();
        stored.id = id;
        stored.type = type;
        if ("video".equals(type)) {
            try {
                stored.json = server.media.video(id);
            } catch (StubServer.Failure notInLibrary) {
                for (Map<String, Object> archive : server.live.archives()) {
                    if (String.valueOf(archive.get("id")).equals(id)) stored.json = archive;
                }
            }
        }
        if (stored.json == null) throw new StubServer.Failure(422, "No " + type + " with id " + id);
        return stored;
    }

    /** A post's JSON as the app's Post model reads it, seen by {@code viewerId}. */
    private Map<String, Object> json(StoredPost post, String viewerId) {
        Map<String, Object> owner = new LinkedHashMap<>(server.core.publicUser(server.core.userById(post.ownerId)));
        owner.put("blocked", isBlocked(viewerId, post.ownerId));
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", post.id);
        map.put("owner", owner);
        map.put("msg", post.msg == null ? "" : post.msg);
        map.put("ts", post.ts);
        map.put("likes", post.likedBy.size());
        map.put("comments", post.comments);
        map.put("liked", post.likedBy.contains(viewerId));
        map.put("rate", post.rate);
        map.put("reports", post.reportedBy.size());
        List<Map<String, Object>> photos = new ArrayList<>();
        for (Media photo : post.photos) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", photo.id);
            p.put("url", url(photo));
            p.put("ratio", photo.ratio);
            photos.add(p);
        }
        map.put("photos", photos);
        List<Map<String, Object>> videos = new ArrayList<>();
        for (Media video : post.videos) {
            if (video.json != null) {
                videos.add(video.json);
                continue;
            }
            Map<String, Object> urls = new HashMap<>();
            if (video.youtube != null) urls.put("youtube", video.youtube);
            if (video.vimeo != null) urls.put("vimeo", video.vimeo);
            if (video.bytes != null) urls.put("static", url(video));
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("id", video.id);
            v.put("owner", owner);
            v.put("rate", post.rate);
            v.put("public", true);
            v.put("url", urls);
            v.put("ratio", video.ratio);
            Matcher youtube = video.youtube == null ? null : YOUTUBE.matcher(video.youtube);
            if (youtube != null && youtube.find()) v.put("thumb", "https://img.youtube.com/vi/" + youtube.group(1) + "/hqdefault.jpg?");
            videos.add(v);
        }
        map.put("videos", videos);
        return map;
    }

    /** The media's address; the app appends "&w=<width>". */
    private String url(Media stored) {
        return server.baseUrl() + "media/" + stored.id + "?type=" + stored.type;
    }

    private StoredPost find(String wall, String id) {
        StoredPost post = posts.get(id);
        if (post == null || !post.wall.equals(wall)) throw new StubServer.Failure(404, "This post is no longer available");
        return post;
    }

    private StoredPost visible(String wall, StubServer.Request r) {
        server.core.userId(r);
        return find(wall, r.required("postId"));
    }

    /** Height over width of an uploaded image (the app's Photo.ratio); 1 when it cannot be read. */
    private static float ratio(byte[] bytes) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            return image == null ? 1f : (float) image.getHeight() / image.getWidth();
        } catch (Exception e) {
            return 1f;
        }
    }

    private synchronized long nextTs() {
        lastTs = Math.max(System.currentTimeMillis() / 1000, lastTs + 1);
        return lastTs;
    }

    private static Map<String, Object> message(String message) {
        return Map.of("message", message);
    }
}
