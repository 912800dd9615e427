// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): a location in the tree, to read
// (as a Query) and to write, as the stand-in backend does.
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference extends Query {
    private static long pushCount = 0;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, childPath(path, pathString));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A new child with a unique key that sorts after the keys pushed before it, as Firebase push ids do. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            return child(String.format("-%013d%06d", System.currentTimeMillis(), pushCount++));
        }
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }
}
