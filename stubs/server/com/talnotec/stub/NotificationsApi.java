// Stand-in backend, notifications, unread count, devices for push.
// Each user's notifications (newest first, pages of twenty, read state), marking one as viewed, the unread count that
// the app environment reports, the archived video a notification names, and the devices registered for push. There is
// no FCM here: a new notification's data message, as FCM would deliver it to each of the user's devices, goes to
// {@link #pushes}.
package com.talnotec.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationsApi {
    public static final int PAGE_SIZE = 20;

    /** A notification of a user, in the JSON names of the app's NotificationItemData. */
    public static final class StoredNotification {
        public int id;
        public long ts;
        public String msg, uri, title, type;
        public boolean viewed;
        transient String userId;
    }

    /** A data message sent to a registered device. */
    public static final class Push {
        public final String token;
        public final Map<String, String> data;

        Push(String token, Map<String, String> data) {
            this.token = token;
            this.data = data;
        }
    }

    private final StubServer server;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final List<StoredNotification> notifications = new CopyOnWriteArrayList<>();
    /** Push tokens and the user each one was registered for. */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    public final List<Push> pushes = new CopyOnWriteArrayList<>();

    NotificationsApi(StubServer server) {
        this.server = server;
        server.route("GET", "/environment", r -> Map.of("data", Map.of("notificationsCount", unreadCount(server.core.userId(r)))));
        server.route("GET", "/notifications", r -> page(server.core.userId(r), r.param("lastId"), r.param("dir")));
        server.route("POST", "/notifications/{id}/viewed", r -> {
            String userId = server.core.userId(r);
            for (StoredNotification notification : notifications) {
                if (notification.userId.equals(userId) && String.valueOf(notification.id).equals(r.param("id"))) {
                    notification.viewed = true;
                    return Map.of("message", "Notification viewed");
                }
            }
            throw new StubServer.Failure(404, "No such notification");
        });
        server.route("GET", "/live/videos/{videoId}", r -> {
            server.core.userId(r);
            for (Map<String, Object> archive : server.live.archives()) {
                if (String.valueOf(archive.get("id")).equals(r.param("videoId"))) return archive;
            }
            throw new StubServer.Failure(404, "This video is no longer available");
        });
        server.route("POST", "/devices", r -> {
            devices.put(r.required("token"), server.core.userId(r));
            return Map.of();
        });
        server.route("DELETE", "/devices/{token}", r -> {
            devices.remove(r.param("token"));
            return Map.of("message", "Device unregistered");
        });
    }

    /** Gives {@code userId} a notification and pushes it to the user's devices. */
    public StoredNotification notify(String userId, String type, String title, String msg, String uri) {
        StoredNotification notification = new StoredNotification();
        notification.id = nextId.getAndIncrement();
        notification.userId = userId;
        notification.ts = System.currentTimeMillis() / 1000;
        notification.type = type;
        notification.title = title;
        notification.msg = msg;
        notification.uri = uri;
        notifications.add(notification);
        for (Map.Entry<String, String> device : devices.entrySet()) {
            if (device.getValue().equals(userId)) {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("type", type);
                data.put("title", title);
                data.put("msg", msg);
                data.put("id", String.valueOf(notification.id));
                data.put("uri", uri);
                pushes.add(new Push(device.getKey(), data));
            }
        }
        return notification;
    }

    /** The user's notifications, newest first. */
    public List<StoredNotification> notifications(String userId) {
        List<StoredNotification> list = new ArrayList<>();
        for (StoredNotification notification : notifications) if (notification.userId.equals(userId)) list.add(notification);
        list.sort((a, b) -> Integer.compare(b.id, a.id));
        return list;
    }

    /** How many of the user's notifications are not viewed yet. */
    public int unreadCount(String userId) {
        int count = 0;
        for (StoredNotification notification : notifications(userId)) if (!notification.viewed) count++;
        return count;
    }

    /** The user's devices registered for push. */
    public List<String> devices(String userId) {
        List<String> tokens = new ArrayList<>();
        for (Map.Entry<String, String> device : devices.entrySet()) if (device.getValue().equals(userId)) tokens.add(device.getKey());
        return tokens;
    }

    /** The newest page, or the page older ("prev") or newer ("next") than {@code lastId}; edge when that side has no more. */
    private Map<String, Object> page(String userId, String lastId, String dir) {
        return StubServer.page(notifications(userId), n -> String.valueOf(n.id).equals(lastId), dir, PAGE_SIZE, n -> n);
    }
}
