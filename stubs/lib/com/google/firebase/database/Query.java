// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): a location, optionally limited to
// its last children, that value and child listeners attach to.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, int limitToLast) {
        this.database = database;
        this.path = path;
        this.limitToLast = limitToLast;
    }

    /**
     * Any limit is accepted here, and one of zero or less means no limit (see value), unlike
     * Firebase, where limitToLast throws IllegalArgumentException for a non-positive limit or when
     * a limit was already set.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(new Registration(listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(new Registration(listener, true));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(new Registration(listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(listener);
    }

    /** The value this query sees: the node, with only its last children when limited. */
    private Object value() {
        Object value = database.read(path);
        if (limitToLast <= 0 || !(value instanceof Map)) return value;
        List<String> keys = DataSnapshot.orderedKeys(FirebaseDatabase.castMap(value));
        HashMap<String, Object> limited = new HashMap<>();
        for (String key : keys.subList(Math.max(0, keys.size() - limitToLast), keys.size())) {
            limited.put(key, FirebaseDatabase.castMap(value).get(key));
        }
        return limited;
    }

    private String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A listener on this query; compares what it saw last with the tree after each write (under the database lock). */
    final class Registration {
        final Object listener;
        private final boolean single;
        private boolean delivered;
        private Object lastValue;

        Registration(Object listener, boolean single) {
            this.listener = listener;
            this.single = single;
        }

        void update() {
            Object value = value();
            if (listener instanceof ValueEventListener) {
                if (delivered && Objects.equals(value, lastValue)) return;
                DataSnapshot snapshot = new DataSnapshot(key(), value);
                if (single) database.unregister(listener);
                deliver(() -> ((ValueEventListener) listener).onDataChange(snapshot));
            } else {
                ChildEventListener childListener = (ChildEventListener) listener;
                Map<String, Object> before = lastValue instanceof Map ? FirebaseDatabase.castMap(lastValue) : new HashMap<>();
                Map<String, Object> after = value instanceof Map ? FirebaseDatabase.castMap(value) : new HashMap<>();
                for (String key : DataSnapshot.orderedKeys(before)) {
                    if (!after.containsKey(key)) {
                        DataSnapshot snapshot = new DataSnapshot(key, before.get(key));
                        deliver(() -> childListener.onChildRemoved(snapshot));
                    }
                }
                String previous = null;
                // Only added, changed and removed events come out of this diff; this stub never
                // calls onChildMoved, which Firebase raises when a child's position in the order
                // changes.
                for (String key : DataSnapshot.orderedKeys(after)) {
                    DataSnapshot snapshot = new DataSnapshot(key, after.get(key));
                    String previousKey = previous;
                    if (!before.containsKey(key)) {
                        deliver(() -> childListener.onChildAdded(snapshot, previousKey));
                    } else if (!Objects.equals(before.get(key), after.get(key))) {
                        deliver(() -> childListener.onChildChanged(snapshot, previousKey));
                    }
                    previous = key;
                }
            }
            delivered = true;
            lastValue = value;
        }

        /** On the main thread, unless the listener was removed meanwhile (a single-value listener is already). */
        private void deliver(Runnable event) {
            database.post(() -> {
                if (single || database.isRegistered(this)) event.run();
            });
        }
    }

    static List<String> childPath(List<String> path, String child) {
        List<String> result = new ArrayList<>(path);
        result.addAll(FirebaseDatabase.split(child));
        return result;
    }
}
