// Stand-in backend, live streams, viewers, live chat with gifts, live archives.
// Live part: the artist's stream (init now or later, end, abort) with its HLS playlist, the viewers, the live
// comments and the archives of ended streams. The stream status and the live chat are written into the
// firebase-database stand-in at the paths the app's FCMDatabaseObserver reads, as the real backend does.
package com.talnotec.stub;

import com.google.firebase.database.FirebaseDatabase;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class LiveApi {
    public static final String STREAM_URL = "https://stream-db.example/170/stream";
    public static final String LIVE_COMMENTS_URL = "https://stream-db.example/170/live_video/comments";
    public static final int MAX_COMMENT_LENGTH = 150;
    /** Stream ids stay unique in the JVM: the app's stream-status listener only reacts to a new id. */
    private static final AtomicLong streamIds = new AtomicLong(System.currentTimeMillis() / 1000);

    private final StubServer server;

    /** A stream the artist initiated: scheduled until its start time, then live, until ended or aborted. */
    public static final class Stream {
        public final long id;
        public final long startTs;
        public final String hlsUrl;
        public final String rtmpUrl;
        public String status;

        Stream(long id, long startTs, String hlsUrl, String rtmpUrl) {
            this.id = id;
            this.startTs = startTs;
            this.hlsUrl = hlsUrl;
            this.rtmpUrl = rtmpUrl;
        }

        public boolean isLive() {
            return "initiated".equals(status) && startTs <= now();
        }
    }

    private Stream stream;
    private final Set<String> viewers = new LinkedHashSet<>();
    private final List<Map<String, Object>> archives = new ArrayList<>();
    /** How often players loaded the live playlist. */
    private int livePlaylistLoads;

    LiveApi(StubServer server) {
        this.server = server;
        // a new backend starts with no stream and an empty chat
        database(STREAM_URL).removeValue();
        database(LIVE_COMMENTS_URL).removeValue();

        server.route("GET", "/live/stream", r -> initiatedStream());
        server.route("POST", "/live/stream", r -> {
            requireArtist(r);
            return streamData(start(r.intParam("startIn", 0)));
        });
        server.route("POST", "/live/stream/end", r -> {
            requireArtist(r);
            return streamData(end());
        });
        server.route("POST", "/live/stream/abort", r -> {
            requireArtist(r);
            return streamData(abort());
        });
        server.route("POST", "/live/viewers", r -> setViewer(r, true));
        server.route("DELETE", "/live/viewers", r -> setViewer(r, false));
        server.route("POST", "/live/comments", r -> comment(server.core.user(r), r.param("msg"), r.list("mentions[]"), r.param("giftIdx")));
        server.route("GET", "/live/archives", r -> data(archivesNewestFirst()));
        server.route("GET", "/live/hls/{id}", r -> livePlaylist(r.param("id")));
        server.route("GET", "/live/archives/{id}", r -> archivePlaylist(r.param("id")));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static com.google.firebase.database.DatabaseReference database(String url) {
        return FirebaseDatabase.getInstance().getReferenceFromUrl(url);
    }

    private static Map<String, Object> data(Object value) {
        Map<String, Object> body = new HashMap<>();
        body.put("data", value);
        return body;
    }

    /** The stream that is scheduled or live, or null. */
    public synchronized Stream stream() {
        return stream != null && "initiated".equals(stream.status) ? stream : null;
    }

    public synchronized Set<String> viewers() {
        return new LinkedHashSet<>(viewers);
    }

    public synchronized int livePlaylistLoads() {
        return livePlaylistLoads;
    }

    public synchronized List<Map<String, Object>> archives() {
        return archivesNewestFirst();
    }

    private List<Map<String, Object>> archivesNewestFirst() {
        List<Map<String, Object>> list = new ArrayList<>(archives);
        java.util.Collections.reverse(list);
        return list;
    }

    private synchronized Object initiatedStream() {
        List<Map<String, Object>> list = new ArrayList<>();
        Stream current = stream();
        if (current != null) {
            Map<String, Object> item = new HashMap<>();
            item.put("startTs", current.startTs);
            item.put("hlsUrl", current.hlsUrl);
            list.add(item);
        }
        return data(list);
    }

    private static Object streamData(Stream s) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", s.id);
        item.put("startTs", s.startTs);
        item.put("hlsUrl", s.hlsUrl);
        item.put("rtmpUrl", s.rtmpUrl);
        item.put("status", s.isLive() ? "live" : s.status);
        return data(item);
    }

    private void requireArtist(StubServer.Request r) {
        if (!server.core.isArtistOrManager(r)) {
            throw new StubServer.Failure(403, "Only the artist can stream");
        }
    }

    /** The artist initiates a stream starting in startIn seconds (0: now); fans see its status in the database. */
    public synchronized Stream start(int startInSeconds) {
        if (stream() != null) throw new StubServer.Failure(409, "A stream is already initiated");
        long id = streamIds.incrementAndGet();
        stream = new Stream(id, now() + Math.max(0, startInSeconds), server.baseUrl() + "live/hls/" + id + ".m3u8",
                "rtmp://127.0.0.1/live/" + Long.toHexString(id * 7919L));
        stream.status = "initiated";
        viewers.clear();
        // the chat belongs to the live video
        database(LIVE_COMMENTS_URL).removeValue();
        Map<String, Object> status = new HashMap<>();
        status.put("id", id);
        status.put("startTs", String.valueOf(stream.startTs));
        database(STREAM_URL).setValue(status);
        return stream;
    }

    /** The artist ends the live stream: it becomes an archive and fans see it end. */
    public synchronized Stream end() {
        Stream current = stream();
        if (current == null) throw new StubServer.Failure(404, "No stream to end");
        current.status = "ended";
        long end = now();
        Map<String, Object> archive = new HashMap<>();
        archive.put("id", String.valueOf(current.id));
        archive.put("title", "Live " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(current.startTs * 1000)));
        archive.put("startTs", current.startTs);
        archive.put("duration", Math.max(0, end - current.startTs));
        archive.put("hls", server.baseUrl() + "live/archives/" + current.id + ".m3u8");
        archive.put("thumb", null);
        archives.add(archive);
        viewers.clear();
        database(STREAM_URL).removeValue();
        return current;
    }

    /** The artist calls off a stream (a scheduled one, usually): nothing is archived. */
    public synchronized Stream abort() {
        Stream current = stream();
        if (current == null) throw new StubServer.Failure(404, "No stream to abort");
        current.status = "aborted";
        viewers.clear();
        database(STREAM_URL).removeValue();
        return current;
    }

    private synchronized Object setViewer(StubServer.Request r, boolean watching) {
        String userId = server.core.userId(r);
        if (watching) {
            if (stream() == null) throw new StubServer.Failure(404, "No live stream");
            viewers.add(userId);
        } else {
            viewers.remove(userId);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("viewers", viewers.size());
        return body;
    }

    /** A live comment (or a gift) goes into the live chat in the database, where every viewer reads it. */
    public Object comment(CoreApi.User user, String msg, List<String> mentionIds, String giftIdx) {
        String message = msg == null ? "" : msg.trim();
        boolean hasGift = giftIdx != null && !giftIdx.isEmpty();
        if (message.isEmpty() && !hasGift) throw new StubServer.Failure(422, "msg is required");
        if (message.length() > MAX_COMMENT_LENGTH) {
            throw new StubServer.Failure(422, "A live comment has at most " + MAX_COMMENT_LENGTH + " characters");
        }
        if (!hasGift && !server.core.environment.fanwallAllCanPost && !server.core.canPost(user)) {
            throw new StubServer.Failure(403, "Only subscribers can comment on the live stream");
        }
        if (hasGift) server.wallet.payForGift(user.id, Integer.parseInt(giftIdx));
        Map<String, Object> comment = new HashMap<>();
        comment.put("msg", message);
        comment.put("ts", now());
        comment.put("owner", server.core.publicUser(user));
        List<Object> mentions = new ArrayList<>();
        for (String id : mentionIds) {
            CoreApi.User mentioned = server.core.userById(id);
            if (mentioned != null) mentions.add(server.core.publicUser(mentioned));
        }
        if (!mentions.isEmpty()) comment.put("mentions", mentions);
        if (hasGift) comment.put("giftIdx", giftIdx);
        database(LIVE_COMMENTS_URL).push().setValue(comment);
        Map<String, Object> body = new HashMap<>();
        body.put("success", true);
        return body;
    }

    static StubServer.Reply playlist(String text) {
        return new StubServer.Reply(200, "application/vnd.apple.mpegurl", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The live stream's HLS playlist while it is live (the stand-in publisher sends no media: no segments yet). */
    private synchronized Object livePlaylist(String name) {
        Stream current = stream();
        if (current == null || !current.isLive() || !name.equals(current.id + ".m3u8")) {
            throw new StubServer.Failure(404, "No such live stream");
        }
        livePlaylistLoads++;
        return playlist("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
    }

    /** An archived stream's HLS playlist (video on demand; the stand-in publisher recorded no media). */
    private synchronized Object archivePlaylist(String name) {
        for (Map<String, Object> archive : archives) {
            if (name.equals(archive.get("id") + ".m3u8")) {
                return playlist("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-ENDLIST\n");
            }
        }
        throw new StubServer.Failure(404, "No such live archive");
    }
}
