// Stand-in backend, core area: users and their sessions (userHash), the authorisation check, the app environment,
// and the 410 "update the app" answer to an app whose version is below the minimum the server holds.
package com.talnotec.stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CoreApi {
    public static final String ROLE_FAN = "1";
    public static final String ROLE_ARTIST = "5";
    public static final String ROLE_MANAGER = "7";
    public static final String ARTIST_ID = "170";
    /** The User-Agent the app sends: os/package/versionName/versionCode:userId. */
    private static final Pattern USER_AGENT = Pattern.compile("^[^/]+/[^/]+/[^/]*/(\\d+):");

    /** A user as the app reads it (UserResponse); sessions map a userHash to its id. */
    public static final class User {
        public String id, firstName, lastName, username, avatarUrl, roleId, platform = "email";
        public boolean subscribed;
    }

    /** The app environment (AppEnvironment's JSON names). */
    public static final class Environment {
        public boolean fanwallAllCanPost = true;
        public int artistId = Integer.parseInt(ARTIST_ID);
        public boolean hasSubscriptions = true;
        public boolean invitationMode = false;
        public String whBtnText = "Tickets";
        public String whBtnUri = "https://aliciamadison.talnotec.example/tickets";
    }

    private final StubServer server;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    public final Environment environment = new Environment();
    /** Apps whose version code is below this get 410 and {"error": ...} on every call. */
    public volatile int minimumVersionCode = 0;

    CoreApi(StubServer server) {
        this.server = server;
        User artist = new User();
        artist.id = ARTIST_ID;
        artist.firstName = "Alicia";
        artist.lastName = "Madison";
        artist.username = "aliciamadison";
        artist.roleId = ROLE_ARTIST;
        users.put(artist.id, artist);
        server.route("GET", "/app/environment", r -> {
            r.required("key");
            return Map.of("data", environment);
        });
        server.route("GET", "/users/authorisation", r -> Map.of("data", user(r)));
    }

    /** Adds a user; open a session with {@link #openSession(User)} to act as them. */
    public User addUser(String firstName, String lastName, String roleId) {
        User user = new User();
        user.id = String.valueOf(nextId.getAndIncrement());
        user.firstName = firstName;
        user.lastName = lastName;
        user.username = (firstName + lastName).toLowerCase() + user.id;
        user.roleId = roleId;
        users.put(user.id, user);
        return user;
    }

    /** A new session of the user: the userHash the app sends as its Authorization header. */
    public String openSession(User user) {
        String userHash = UUID.randomUUID().toString().replace("-", "");
        sessions.put(userHash, user.id);
        return userHash;
    }

    /** The caller, from the Authorization header; 401 when it names no open session. */
    public User user(StubServer.Request request) {
        String userHash = request.headers.get("authorization");
        String id = userHash == null ? null : sessions.get(userHash);
        if (id == null) throw new StubServer.Failure(401, "Your session has expired. Please log in again.");
        return users.get(id);
    }

    public String userId(StubServer.Request request) {
        return user(request).id;
    }

    public User userById(String id) {
        return id == null ? null : users.get(id);
    }

    public java.util.Collection<User> users() {
        return users.values();
    }

    public User artist() {
        return users.get(ARTIST_ID);
    }

    public boolean isArtistOrManager(User user) {
        return ROLE_ARTIST.equals(user.roleId) || ROLE_MANAGER.equals(user.roleId);
    }

    public boolean isArtistOrManager(StubServer.Request request) {
        return isArtistOrManager(user(request));
    }

    /** Subscribers, the artist and the managers may write where fans need a subscription. */
    public boolean canPost(User user) {
        return user.subscribed || isArtistOrManager(user);
    }

    /** The user as shown to others (a post's owner, a commenter). */
    public Map<String, Object> publicUser(User user) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", user.id);
        map.put("firstName", user.firstName);
        map.put("lastName", user.lastName);
        map.put("username", user.username);
        map.put("avatarUrl", user.avatarUrl);
        map.put("roleId", user.roleId);
        return map;
    }

    /** Answers 410 to an app below the minimum version (read from its User-Agent). */
    void checkVersion(StubServer.Request request) {
        Matcher m = USER_AGENT.matcher(request.headers.getOrDefault("user-agent", ""));
        if (m.find() && Integer.parseInt(m.group(1)) < minimumVersionCode) {
            throw new StubServer.Failure(410, "This version of the app is no longer supported. Please update to the newest version.");
        }
    }
}
