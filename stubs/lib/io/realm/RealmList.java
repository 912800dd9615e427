// Stand-in for Realm Java's io.realm.RealmList (Realm's native library cannot run on the JVM): the list type of
// the models' to-many fields, a plain in-memory list (Gson fills it through its no-arg constructor).
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    public RealmList(Collection<? extends E> items) {
        super(items);
    }
}
