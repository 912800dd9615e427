// Stand-in for Realm Java's io.realm.Realm (Realm's native library cannot run on the JVM): one in-memory store of
// managed objects keyed by class and @PrimaryKey, with Realm's copy semantics (copyToRealmOrUpdate keeps a managed
// deep copy, copyFromRealm hands out a detached deep copy) and transactions run in place. Like the default Realm
// file in the app's own files, the store belongs to the running Application: a new Application starts it empty.
package io.realm;

import android.app.ActivityThread;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, RealmObject> STORE = new LinkedHashMap<>();
    private static Object application;
    private static final Realm DEFAULT = new Realm();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    static synchronized Map<String, RealmObject> store() {
        Object current = ActivityThread.currentApplication();
        if (current != application) {
            application = current;
            STORE.clear();
        }
        return STORE;
    }

    /**
     * If the transaction throws, its changes stay in the store in this stub, unlike Realm, which
     * cancels the transaction and rolls them back before rethrowing.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (Realm.class) {
            transaction.execute(this);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Works without an open transaction in this stub, unlike Realm, which throws
     * IllegalStateException when called outside one.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        E managed = copy(object);
        managed.managed = true;
        store().put(key(managed), managed);
        return managed;
    }

    /**
     * Copies any object, managed or not, in this stub, unlike Realm, which throws
     * IllegalArgumentException for an unmanaged object.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    static String key(RealmObject object) {
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                try {
                    return object.getClass().getName() + "/" + field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey");
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) return field;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getName());
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        if (object instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<Object>) object) list.add(copy(item));
            return (E) list;
        }
        if (!(object instanceof RealmObject)) return object;
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field field : fields(object.getClass())) field.set(copy, copy(field.get(object)));
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot copy " + object.getClass().getName(), e);
        }
    }
}
