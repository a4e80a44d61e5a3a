// Part of the stand-in for the Realm Java library, which cannot load on the JVM (see io.realm.Realm).
package io.realm;

/** Order of RealmQuery.sort. */
public enum Sort {
    ASCENDING,
    DESCENDING
}
