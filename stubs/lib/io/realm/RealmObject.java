// Stand-in for Realm Java's io.realm.RealmObject (Realm's native library cannot run on the JVM): the base class
// of the stored models; an object is "managed" while it is the copy held by the in-memory Realm store.
package io.realm;

public abstract class RealmObject {

    transient boolean managed;

    public final void deleteFromRealm() {
        if (!managed) throw new IllegalStateException("This object is not managed by Realm");
        Realm.store().remove(Realm.key(this));
        managed = false;
    }
}
