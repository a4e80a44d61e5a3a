/*
 * Wraps a CheckInModule as a Dagger Factory. Both get and the static providesCheckInService call
 * the module's method, and checkNotNullFromProvides throws NullPointerException if it returns
 * null.
 */
package com.talrinia.fatscan.remote.checkIn;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CheckInModule_ProvidesCheckInServiceFactory implements Factory<CheckInService> {
  private final CheckInModule module;

  public CheckInModule_ProvidesCheckInServiceFactory(CheckInModule module) {
    this.module = module;
  }

  @Override
  public CheckInService get() {
    // Calls the module on every get, because this class keeps no instance.
    return providesCheckInService(module);
  }

  public static CheckInModule_ProvidesCheckInServiceFactory create(CheckInModule module) {
    return new CheckInModule_ProvidesCheckInServiceFactory(module);
  }

  public static CheckInService providesCheckInService(CheckInModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesCheckInService());
  }
}
