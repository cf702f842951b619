// Stand-in for the Realm library (not served here): a query over the in-memory objects of one class; only the members this app calls.
package io.realm;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** The first stored object of this class, or null when there is none. */
    public E findFirst() {
        return realm.findFirst(clazz);
    }
}
