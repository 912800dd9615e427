// Stand-in backend, authentication: log in, sign up, invitation codes, password reset, profile.
// E-mails are not sent: the last code and link "mailed" to each address are kept for tests (lastCode, lastLink).
package com.talnotec.stub;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthApi {
    /** The host of the links in the e-mails (the app's universal_links_host). */
    public static final String LINKS_HOST = "links.aliciamadison.talnotec.example";

    /** A registered e-mail address: its user and the md5 (hex) of its password. */
    private static final class Account {
        String userId, passwordMd5;
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> signUpCodes = new ConcurrentHashMap<>();
    private final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    private final Map<String, StubServer.Upload> avatars = new ConcurrentHashMap<>();
    /** The invitation codes that open sign-up while the environment's invitationMode is on. */
    public final Set<String> invitationCodes = ConcurrentHashMap.newKeySet();
    /** The last code and link e-mailed to each address. */
    public final Map<String, String> lastCode = new ConcurrentHashMap<>();
    public final Map<String, String> lastLink = new ConcurrentHashMap<>();

    AuthApi(StubServer server) {
        this.server = server;
        server.route("POST", "/auth/login", r -> {
            r.required("apiKey");
            r.required("platform");
            Account account = accounts.get(key(r.required("email")));
            if (account == null || !account.passwordMd5.equalsIgnoreCase(r.required("password"))) {
                throw new StubServer.Failure(401, "The e-mail address or the password is wrong.");
            }
            return Map.of("userHash", server.core.openSession(server.core.userById(account.userId)));
        });
        server.route("POST", "/auth/invitation", r -> {
            r.required("appToken");
            boolean valid = invitationCodes.contains(r.required("code"));
            return Map.of("valid", valid, "message", valid ? "Welcome!" : "This invitation code is not valid.");
        });
        server.route("POST", "/auth/signup/email", r -> {
            r.required("appToken");
            String email = r.required("email");
            if (server.core.environment.invitationMode && !invitationCodes.contains(String.valueOf(r.param("invitationCode")))) {
                throw new StubServer.Failure(403, "Signing up needs a valid invitation code.");
            }
            if (accounts.containsKey(key(email))) throw new StubServer.Failure(409, "This e-mail address is already registered.");
            signUpCodes.put(key(email), mail(email, "signup"));
            return Map.of("message", "We sent a confirmation code to " + email);
        });
        server.route("POST", "/auth/signup", r -> {
            r.required("appToken");
            String email = r.required("email");
            checkCode(signUpCodes, email, r.required("code"));
            if (accounts.containsKey(key(email))) throw new StubServer.Failure(409, "This e-mail address is already registered.");
            CoreApi.User user = addAccount(email, r.required("password"), r.required("firstName"), r.required("lastName"));
            setAvatar(user, r.upload("avatar"));
            signUpCodes.remove(key(email));
            return Map.of("userHash", server.core.openSession(user));
        });
        server.route("POST", "/auth/password/reset", r -> {
            r.required("appId");
            String email = r.required("email");
            if (!accounts.containsKey(key(email))) throw new StubServer.Failure(404, "No account has this e-mail address.");
            resetCodes.put(key(email), mail(email, "password_reset"));
            return Map.of("message", "We sent a code to " + email);
        });
        server.route("POST", "/auth/password", r -> {
            r.required("appId");
            String email = r.required("email");
            checkCode(resetCodes, email, r.required("code"));
            Account account = accounts.get(key(email));
            account.passwordMd5 = md5(r.required("password"));
            resetCodes.remove(key(email));
            return Map.of("userHash", server.core.openSession(server.core.userById(account.userId)));
        });
        server.route("GET", "/profile/username/validation", r -> {
            CoreApi.User caller = server.core.user(r);
            boolean valid = isUsernameFree(r.required("username"), caller);
            return Map.of("valid", valid, "message", valid ? "This username is available." : "This username is taken.");
        });
        server.route("GET", "/profile/{userId}/avatar", r -> {
            StubServer.Upload avatar = avatars.get(r.required("userId"));
            if (avatar == null) throw new StubServer.Failure(404, "No avatar");
            return new StubServer.Reply(200, avatar.contentType, avatar.bytes);
        });
        server.route("GET", "/profile/{userId}", r -> {
            server.core.user(r);
            CoreApi.User user = server.core.userById(r.required("userId"));
            if (user == null) throw new StubServer.Failure(404, "No such user.");
            Map<String, Object> data = new HashMap<>();
            data.put("data", user);
            return data;
        });
        server.route("POST", "/profile", r -> {
            CoreApi.User user = server.core.user(r);
            if (!user.id.equals(r.required("userId"))) throw new StubServer.Failure(403, "You may only change your own profile.");
            String username = r.required("username");
            if (!isUsernameFree(username, user)) throw new StubServer.Failure(409, "This username is taken.");
            user.firstName = r.required("firstName");
            user.lastName = r.required("lastName");
            user.username = username;
            setAvatar(user, r.upload("avatar"));
            return Map.of("data", user);
        });
    }

    /** Registers a fan with an e-mail address and a (plain) password, as signing up does. */
    public CoreApi.User addAccount(String email, String password, String firstName, String lastName) {
        CoreApi.User user = server.core.addUser(firstName, lastName, CoreApi.ROLE_FAN);
        Account account = new Account();
        account.userId = user.id;
        account.passwordMd5 = md5(password);
        accounts.put(key(email), account);
        return user;
    }

    /** "Mails" a new 4-digit code and its link (/signup or /password_reset) to the address. */
    private String mail(String email, String path) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        lastCode.put(key(email), code);
        lastLink.put(key(email), "https://" + LINKS_HOST + "/" + path + "?code=" + code
                + "&email=" + URLEncoder.encode(email, StandardCharsets.UTF_8));
        return code;
    }

    private static void checkCode(Map<String, String> codes, String email, String code) {
        if (!code.equals(codes.get(key(email)))) throw new StubServer.Failure(422, "The code is not valid.");
    }

    private boolean isUsernameFree(String username, CoreApi.User caller) {
        for (CoreApi.User user : server.core.users()) {
            if (user != caller && username.equalsIgnoreCase(user.username)) return false;
        }
        return true;
    }

    private void setAvatar(CoreApi.User user, StubServer.Upload avatar) {
        if (avatar == null) return;
        avatars.put(user.id, avatar);
        user.avatarUrl = server.baseUrl() + "profile/" + user.id + "/avatar";
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
