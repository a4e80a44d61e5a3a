/*
 * Dagger factory whose get calls the module's providesRealmManager on every call and returns the
 * resulting RealmManager.
 */
package com.talrinia.fatscan.utils.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RealmModule_ProvidesRealmManagerFactory implements Factory<RealmManager> {
  private final RealmModule module;

  public RealmModule_ProvidesRealmManagerFactory(RealmModule module) {
    this.module = module;
  }

  @Override
  public RealmManager get() {
    return providesRealmManager(module);
  }

  public static RealmModule_ProvidesRealmManagerFactory create(RealmModule module) {
    return new RealmModule_ProvidesRealmManagerFactory(module);
  }

  public static RealmManager providesRealmManager(RealmModule instance) {
    // checkNotNullFromProvides throws if the module returns null, because a @Provides method
    // without @Nullable may not yield null.
    return Preconditions.checkNotNullFromProvides(instance.providesRealmManager());
  }
}
