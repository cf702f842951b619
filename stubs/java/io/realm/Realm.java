// Stand-in for the Realm library (not served here): keeps objects in memory; only the members this app calls.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {
    private static Realm defaultInstance;

    private final List<RealmObject> objects = new ArrayList<RealmObject>();
    private boolean inTransaction;

    private Realm() {
    }

    /**
     * Ignores the context; unlike Realm, getDefaultInstance here also works without a prior init.
     */
    public static void init(Context context) {
        getDefaultInstance();
    }

    /** One shared instance, so every caller sees the same stored objects. */
    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    public synchronized void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already in progress.");
        }
        inTransaction = true;
    }

    public synchronized void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("No transaction is in progress.");
        }
        inTransaction = false;
    }

    public synchronized void deleteAll() {
        checkInTransaction();
        objects.clear();
    }

    /** Stores the given object itself, so later changes to it are kept. */
    public synchronized <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        // Realm stores a managed copy each call; here an object equal to one already stored is
        // skipped.
        if (!objects.contains(object)) {
            objects.add(object);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    synchronized <E extends RealmObject> E findFirst(Class<E> clazz) {
        for (RealmObject object : objects) {
            if (object.getClass() == clazz) {
                return clazz.cast(object);
            }
        }
        return null;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
