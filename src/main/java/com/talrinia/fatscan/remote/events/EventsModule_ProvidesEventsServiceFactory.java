/*
 * Dagger Factory that defers to EventsModule.providesEventsService on each get.
 * checkNotNullFromProvides throws NullPointerException if the module returns null. This class
 * caches nothing.
 */
package com.talrinia.fatscan.remote.events;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventsModule_ProvidesEventsServiceFactory implements Factory<EventsService> {
  private final EventsModule module;

  public EventsModule_ProvidesEventsServiceFactory(EventsModule module) {
    this.module = module;
  }

  @Override
  public EventsService get() {
    return providesEventsService(module);
  }

  public static EventsModule_ProvidesEventsServiceFactory create(EventsModule module) {
    return new EventsModule_ProvidesEventsServiceFactory(module);
  }

  public static EventsService providesEventsService(EventsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesEventsService());
  }
}
