/*
 * Hands out one Realm per thread. Each thread caches its own instance in a ThreadLocal and opens a
 * new default instance only when none is cached or the cached one has been closed.
 */
package com.talrinia.fatscan.utils.modules;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmManager {

    private final ThreadLocal<Realm> localRealms = new ThreadLocal<>();

    public Realm getInstance() {
        // This fails fast with IllegalStateException before anything is opened if no default
        // configuration was set.
        checkDefaultConfiguration();

        Realm localRealm = localRealms.get();
        // The isClosed check replaces an instance that a caller closed, instead of returning it
        // dead.
        if (localRealm == null || localRealm.isClosed()) {
            localRealm = Realm.getDefaultInstance();
            localRealms.set(localRealm);
        }
        return localRealm;
    }

    private void checkDefaultConfiguration() {
        RealmConfiguration defaultConfiguration = Realm.getDefaultConfiguration();
        if (defaultConfiguration == null) {
            throw new IllegalStateException("No default configuration is set.");
        }
    }
}
