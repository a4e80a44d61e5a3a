/*
 * Dagger module supplying a @Singleton-scoped RealmManager, so its injection points share one
 * per-thread Realm cache.
 */
package com.talrinia.fatscan.utils.modules;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class RealmModule {

    @Provides
    @Singleton
    public RealmManager providesRealmManager() {
        return new RealmManager();
    }
}
