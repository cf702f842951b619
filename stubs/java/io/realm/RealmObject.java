// Stand-in for the Realm library (not served here): base class of stored models; no members, so Gson can build subclasses.
package io.realm;

public abstract class RealmObject {
}
