// Part of the stand-in for the Realm Java library, which cannot load on the JVM (see io.realm.Realm).
package io.realm;

/**
 * Base class of the stored models. An object returned by the store (by copyToRealm or a query) is
 * the stored row itself, so setting its fields changes the row; other objects are unmanaged.
 */
public abstract class RealmObject {

    /** The store holding this object as a row, or null while it is unmanaged. */
    transient RealmStore realmStore;

    /** Removes this row from its store; links to it from other rows are cleared. */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Only objects held by a Realm can be deleted.");
        }
        realmStore.delete(java.util.Collections.singletonList(this));
    }
}
