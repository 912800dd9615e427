// Stand-in backend, music albums and plays, photos, videos, gigs and agents.
// Holds its data in memory; serves the tracks and HLS videos as silent MP3 audio and the pictures as PNGs it draws itself.
package com.talnotec.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Holds seeded albums, photos, videos and gigs in memory and registers their routes on the server;
 * its constructor calls server.walls.addMedia and server.core.artist(), so both must exist before
 * it is built. Most routes are wrapped in signedIn, which runs core.user first, so a caller
 * without an open session gets 401 before the handler runs. Each gallery read also scans the home
 * wall and adds, once each, the photos posted by the artist or a manager, tracked through
 * knownPhotoIds. Lists are paged ten items at a time after lastId, with an edge flag on the last
 * page. Tracks and HLS videos are served as generated silent MP3 frames, and images as generated
 * PNGs.
 */
public final class MediaApi {
    private static final int PAGE_SIZE = 10;
    /** Seconds of audio served for each track. */
    static final int TRACK_SECONDS = 45;

    private final StubServer server;
    private final List<Map<String, Object>> albums = new ArrayList<>();
    private final Map<String, Integer> plays = new HashMap<>();
    /** Newest first. */
    private final List<Map<String, Object>> photos = new ArrayList<>();
    private final List<Map<String, Object>> videos = new ArrayList<>();
    private final List<Map<String, Object>> gigs = new ArrayList<>();
    /** Gig ids whose details were emailed, per user id. */
    public final Map<String, List<String>> emailedGigs = new HashMap<>();
    /** Ids of the photos the gallery has taken in (seeded, or uploaded in the artist's wall posts). */
    private final java.util.Set<String> knownPhotoIds = new java.util.HashSet<>();

    MediaApi(StubServer server) {
        this.server = server;
        albums.add(album(1, "First Light", "2019-05-01",
                track("101", 1, "Morning", 0, true, false), track("102", 2, "Noon", 1, true, false),
                track("103", 3, "Evening", 0, true, true)));
        albums.add(album(2, "Night Roads", "2021-10-15",
                track("201", 1, "Headlights", 0, true, false), track("202", 2, "Motel", 1, true, true)));
        for (int i = 1; i <= 25; i++) {
            float ratio = i % 2 == 0 ? 0.75f : 1.5f;
            addPhoto(server.walls.addMedia("p" + i, "photo", "image/png", png(40, Math.round(40 * ratio)), ratio));
        }
        addVideo("Live at the Arena", 0, true, "youtube", "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        addVideo("Studio session", 0, true, "vimeo", "https://vimeo.com/76979871");
        addVideo("Tour film", 0, true, "hls", "media/videos/3/index.m3u8");
        addVideo("Backstage", 1, true, "hls", "media/videos/4/index.m3u8");
        addVideo("Rehearsal", 0, false, "youtube", "https://youtu.be/9bZkp7q19f0");
        addGig("1", "Concert", 1767207600L, "Olympia", "Paris", "France", agent("Ticketline", "https://tickets.example/olympia"));
        addGig("2", "Festival", 1768417200L, "Zénith", "Lyon", "France", agent("Fnac", "https://tickets.example/zenith"));
        addGig("3", "Concert", 1769626800L, "Paradiso", "Amsterdam", "Netherlands", agent("Ticketmaster", "https://tickets.example/paradiso"),
                agent("Eventim", "https://tickets.example/paradiso-eventim"));
        addGig("4", "Acoustic", 1770836400L, "Roundhouse", "London", "United Kingdom");

        server.route("GET", "/music/albums", signedIn(r -> data(albums)));
        server.route("GET", "/music/albums/{id}", signedIn(r -> data(find(albums, r.param("id"), "album"))));
        server.route("POST", "/music/tracks/{id}/play", signedIn(r -> {
            String trackId = r.param("id");
            if (findTrack(trackId) == null) throw new StubServer.Failure(404, "no track " + trackId);
            plays.merge(trackId, 1, Integer::sum);
            return Map.of("msg", "play registered");
        }));
        server.route("GET", "/music/files/{name}", r -> {
            String trackId = r.param("name").replace(".mp3", "");
            if (findTrack(trackId) == null) throw new StubServer.Failure(404, "no track " + trackId);
            return new StubServer.Reply(200, "audio/mpeg", silentMp3(TRACK_SECONDS));
        });
        server.route("GET", "/media/images/{name}", r -> new StubServer.Reply(200, "image/png", png(r.intParam("w", 300), r.intParam("w", 300))));

        server.route("GET", "/photos", signedIn(r -> page(photos(), r.param("lastId"))));
        server.route("GET", "/photos/{id}", signedIn(r -> Map.of("photo", find(photos(), r.param("id"), "photo"))));
        server.route("POST", "/photos/delete", signedIn(r -> {
            requireArtist(r);
            List<String> ids = r.list("photos[]");
            for (String id : ids) photos().remove(find(photos(), id, "photo"));
            return Map.of("deleted", ids);
        }));

        server.route("GET", "/videos", signedIn(r -> page(videos, r.param("lastId"))));
        server.route("GET", "/videos/{id}", signedIn(r -> find(videos, r.param("id"), "video")));
        server.route("POST", "/videos/{id}", signedIn(r -> {
            requireArtist(r);
            Map<String, Object> video = find(videos, r.param("id"), "video");
            video.put("public", "1".equals(r.required("public")));
            video.put("rate", Integer.parseInt(r.required("rate")));
            return Map.of("message", "video updated");
        }));
        server.route("DELETE", "/videos/{id}", signedIn(r -> {
            requireArtist(r);
            videos.remove(find(videos, r.param("id"), "video"));
            return Map.of("message", "video deleted");
        }));

        // an HLS video: a VOD playlist of one segment, silent MP3 audio (packed audio)
        server.route("GET", "/media/videos/{id}/{name}", r -> {
            boolean hls = ((Map<?, ?>) video(r.param("id")).get("url")).containsKey("hls");
            String name = r.param("name");
            if (hls && name.equals("0.mp3")) return new StubServer.Reply(200, "audio/mpeg", silentMp3(TRACK_SECONDS));
            if (!hls || !name.equals("index.m3u8")) throw new StubServer.Failure(404, "no " + name + " for video " + r.param("id"));
            return LiveApi.playlist("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:" + TRACK_SECONDS
                    + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:" + TRACK_SECONDS + ".0,\n0.mp3\n#EXT-X-ENDLIST\n");
        });

        server.route("GET", "/gigs", signedIn(r -> gigs));
        server.route("POST", "/gigs/{id}/email", signedIn(r -> {
            Map<String, Object> gig = find(gigs, r.param("id"), "gig");
            emailedGigs.computeIfAbsent(userId(r), k -> new ArrayList<>()).add((String) gig.get("id"));
            return Map.of("message", "Email sent");
        }));
    }

    /** How many plays the server has counted for the track. */
    public int plays(String trackId) {
        return plays.getOrDefault(trackId, 0);
    }

    /** Puts a stored photo at the front of the artist's gallery. */
    private void addPhoto(WallsApi.Media media) {
        knownPhotoIds.add(media.id);
        Map<String, Object> photo = new LinkedHashMap<>();
        photo.put("id", media.id);
        photo.put("url", server.baseUrl() + "media/" + media.id + "?type=photo");
        photo.put("ratio", media.ratio);
        photos.add(0, photo);
    }

    /** The gallery, newest first, with the photos the artist or a manager uploaded in home wall posts taken in. */
    private synchronized List<Map<String, Object>> photos() {
        List<WallsApi.StoredPost> posts = server.walls.posts(WallsApi.WALL);
        for (int i = posts.size() - 1; i >= 0; i--) {
            WallsApi.StoredPost post = posts.get(i);
            if (!server.core.isArtistOrManager(server.core.userById(post.ownerId))) continue;
            for (WallsApi.Media media : post.photos) if (!knownPhotoIds.contains(media.id)) addPhoto(media);
        }
        return photos;
    }

    public List<String> photoIds() {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> photo : photos()) ids.add((String) photo.get("id"));
        return ids;
    }

    public Map<String, Object> video(String id) {
        return find(videos, id, "video");
    }

    private void requireArtist(StubServer.Request r) {
        if (!server.core.isArtistOrManager(r)) throw new StubServer.Failure(403, "only the artist can change this");
    }

    private String userId(StubServer.Request r) {
        return server.core.userId(r);
    }

    /** An endpoint that answers only callers with an open session. */
    private StubServer.Handler signedIn(StubServer.Handler handler) {
        return r -> {
            server.core.user(r);
            return handler.handle(r);
        };
    }

    private static Map<String, Object> data(Object data) {
        return Map.of("data", data);
    }

    /** The page of items that follow lastId (all from the start when it is empty), and whether it is the last one. */
    private static Map<String, Object> page(List<Map<String, Object>> items, String lastId) {
        int start = 0;
        if (lastId != null && !lastId.isEmpty()) {
            start = items.indexOf(find(items, lastId, "item")) + 1;
        }
        int end = Math.min(items.size(), start + PAGE_SIZE);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("data", new ArrayList<>(items.subList(start, end)));
        page.put("edge", end == items.size());
        return page;
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String id, String what) {
        for (Map<String, Object> item : items) if (String.valueOf(item.get("id")).equals(id)) return item;
        throw new StubServer.Failure(404, "no " + what + " " + id);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> findTrack(String trackId) {
        for (Map<String, Object> album : albums) {
            for (Map<String, Object> track : (List<Map<String, Object>>) album.get("tracks")) {
                if (track.get("id").equals(trackId)) return track;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> album(int id, String title, String releaseDate, Map<String, Object>... tracks) {
        Map<String, Object> album = new LinkedHashMap<>();
        album.put("id", id);
        album.put("title", title);
        album.put("releaseDate", releaseDate);
        album.put("cover", Map.of("id", id, "url", server.baseUrl() + "media/images/cover" + id + ".png?v=1", "ratio", 1.0f));
        for (Map<String, Object> track : tracks) track.put("albumId", String.valueOf(id));
        album.put("tracks", List.of(tracks));
        return album;
    }

    private Map<String, Object> track(String id, int position, String title, int rate, boolean inApp, boolean onSpotify) {
        Map<String, Object> services = new LinkedHashMap<>();
        if (inApp) services.put("talnotec", service("Talnotec", server.baseUrl() + "music/files/" + id + ".mp3"));
        if (onSpotify) services.put("spotify", service("Spotify", "https://open.spotify.example/track/" + id));
        Map<String, Object> track = new LinkedHashMap<>();
        track.put("id", id);
        track.put("title", title);
        track.put("position", String.valueOf(position));
        track.put("rate", rate);
        track.put("services", services);
        return track;
    }

    private static Map<String, Object> service(String name, String uri) {
        return Map.of("name", name, "uri", uri);
    }

    private void addVideo(String title, int rate, boolean isPublic, String kind, String url) {
        Map<String, Object> video = new LinkedHashMap<>();
        int id = videos.size() + 1;
        video.put("id", id);
        video.put("rate", rate);
        video.put("public", isPublic);
        video.put("title", title);
        video.put("owner", server.core.publicUser(server.core.artist()));
        video.put("url", Map.of(kind, url.startsWith("http") ? url : server.baseUrl() + url));
        video.put("thumb", server.baseUrl() + "media/images/video" + id + ".png?v=1");
        video.put("ratio", 0.5625f);
        videos.add(video);
    }

    @SafeVarargs
    private final void addGig(String id, String name, long dateTs, String venue, String locality, String country,
                              Map<String, Object>... agents) {
        Map<String, Object> gig = new LinkedHashMap<>();
        gig.put("id", id);
        gig.put("name", name);
        gig.put("dateTs", dateTs);
        gig.put("venue", Map.of("name", venue, "locality", locality, "country", country, "search", venue.replace(' ', '+')));
        gig.put("soldOut", agents.length == 0);
        gig.put("cancelled", false);
        gig.put("presaleDate", 0L);
        gig.put("onsaleDate", 0L);
        gig.put("presaleUrls", List.of());
        gig.put("onsaleUrls", List.of(agents));
        gigs.add(gig);
    }

    private static Map<String, Object> agent(String name, String url) {
        return Map.of("name", name, "url", url);
    }

    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz mono frames whose side information is all zero: valid silence. */
    static byte[] silentMp3(int seconds) {
        int frameLength = 144 * 128000 / 44100;
        int frames = seconds * 44100 / 1152;
        byte[] audio = new byte[frames * frameLength];
        for (int f = 0; f < frames; f++) {
            int at = f * frameLength;
            audio[at] = (byte) 0xFF;
            audio[at + 1] = (byte) 0xFB;
            audio[at + 2] = (byte) 0x90;
            audio[at + 3] = (byte) 0xC0;
        }
        return audio;
    }

    private static byte[] png(int width, int height) {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.DARK_GRAY);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
