// Stand-in for com.google.firebase:firebase-database, which no registry serves here: one in-memory tree with
// value and child listeners, delivered on the main thread as Firebase delivers them. A URL names a path in the
// one tree (its host is not used). Only the members the app (FCMDatabaseObserver) and the stand-in backend use.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The tree: nodes are HashMaps of child keys, leaves String, Long, Double or Boolean; no empty nodes. */
    private final HashMap<String, Object> root = new HashMap<>();
    private final List<Query.Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    public DatabaseReference getReferenceFromUrl(String url) {
        return new DatabaseReference(this, split(URI.create(url).getPath()));
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>(Arrays.asList(path == null ? new String[0] : path.split("/")));
        parts.removeIf(String::isEmpty);
        return parts;
    }

    /** A copy of the value at the path, or null. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    synchronized void write(List<String> path, Object value) {
        Object normalized = normalize(value);
        if (path.isEmpty()) {
            root.clear();
            if (normalized instanceof Map) root.putAll(castMap(normalized));
        } else {
            HashMap<String, Object> node = root;
            List<HashMap<String, Object>> parents = new ArrayList<>();
            for (String key : path.subList(0, path.size() - 1)) {
                Object child = node.get(key);
                if (!(child instanceof HashMap)) {
                    child = new HashMap<String, Object>();
                    node.put(key, child);
                }
                parents.add(node);
                node = castMap(child);
            }
            String last = path.get(path.size() - 1);
            if (normalized == null) node.remove(last);
            else node.put(last, normalized);
            // Firebase keeps no empty nodes
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        }
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            registration.update();
        }
    }

    synchronized void register(Query.Registration registration) {
        registrations.add(registration);
        registration.update();
    }

    synchronized void unregister(Object listener) {
        registrations.removeIf(registration -> registration.listener == listener);
    }

    synchronized boolean isRegistered(Query.Registration registration) {
        return registrations.contains(registration);
    }

    void post(Runnable delivery) {
        mainHandler.post(delivery);
    }

    @SuppressWarnings("unchecked")
    static HashMap<String, Object> castMap(Object node) {
        return (HashMap<String, Object>) node;
    }

    /** Maps become HashMaps (lists are keyed by index, null children dropped), integers Long, floats Double. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            HashMap<String, Object> map = new HashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) map.put(String.valueOf(i), list.get(i));
            return normalize(map);
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        return value;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : castMap(node).entrySet()) map.put(entry.getKey(), copy(entry.getValue()));
        return map;
    }
}
