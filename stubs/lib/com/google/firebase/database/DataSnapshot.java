// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): an immutable copy of the data at a
// location; children in Firebase's key order (integer keys first, numerically, then the others as strings).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A HashMap for a node, else String, Long, Double or Boolean; null when there is no data. */
    public Object getValue() {
        // A node always comes back as a HashMap in this stub, unlike Firebase, which gives a List
        // for nodes whose keys are mostly consecutive integers.
        return FirebaseDatabase.copy(value);
    }

    /**
     * Beyond direct instances and number conversions, this stub throws, unlike Firebase, which
     * also maps a node onto a class with matching properties.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        if (valueType.isInstance(value)) return valueType.cast(getValue());
        if (value instanceof Number) {
            Number number = (Number) value;
            if (valueType == Long.class) return valueType.cast(number.longValue());
            if (valueType == Integer.class) return valueType.cast(number.intValue());
            if (valueType == Double.class) return valueType.cast(number.doubleValue());
        }
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + valueType.getSimpleName());
    }

    public DataSnapshot child(String path) {
        Object node = value;
        List<String> keys = FirebaseDatabase.split(path);
        for (String childKey : keys) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(childKey) : null;
        }
        return new DataSnapshot(keys.isEmpty() ? key : keys.get(keys.size() - 1), node);
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            Map<String, Object> map = FirebaseDatabase.castMap(value);
            for (String childKey : orderedKeys(map)) children.add(new DataSnapshot(childKey, map.get(childKey)));
        }
        return children;
    }

    static List<String> orderedKeys(Map<String, Object> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        keys.sort((a, b) -> {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) return Integer.compare(x, y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        });
        return keys;
    }

    private static Integer asInt(String key) {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
