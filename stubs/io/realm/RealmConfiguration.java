// Part of the stand-in for the Realm Java library, which cannot load on the JVM (see io.realm.Realm).
package io.realm;

/**
 * Names one in-memory store. Every Realm opened with this configuration, on any thread, shares
 * its store for the life of the process.
 */
public class RealmConfiguration {

    final RealmStore store = new RealmStore();

    private RealmConfiguration() {
    }

    public static class Builder {

        /** The store is only held in memory, so there is never a schema to migrate. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        /** Writes are allowed on every thread here. */
        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
