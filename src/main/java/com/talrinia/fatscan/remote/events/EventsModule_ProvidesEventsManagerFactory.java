/*
 * Dagger Factory for EventsManager. get asks eventsServiceProvider for a service and hands it to
 * the module's providesEventsManager, which wraps it in a new manager. A null result throws
 * NullPointerException through checkNotNullFromProvides.
 */
package com.talrinia.fatscan.remote.events;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventsModule_ProvidesEventsManagerFactory implements Factory<EventsManager> {
  private final EventsModule module;

  private final Provider<EventsService> eventsServiceProvider;

  public EventsModule_ProvidesEventsManagerFactory(
      EventsModule module, Provider<EventsService> eventsServiceProvider) {
    this.module = module;
    this.eventsServiceProvider = eventsServiceProvider;
  }

  @Override
  public EventsManager get() {
    // The service is fetched from the provider on each get, so whether managers share one service
    // depends on that provider.
    return providesEventsManager(module, eventsServiceProvider.get());
  }

  public static EventsModule_ProvidesEventsManagerFactory create(
      EventsModule module, Provider<EventsService> eventsServiceProvider) {
    return new EventsModule_ProvidesEventsManagerFactory(module, eventsServiceProvider);
  }

  public static EventsManager providesEventsManager(
      EventsModule instance, EventsService eventsService) {
    return Preconditions.checkNotNullFromProvides(
        instance.providesEventsManager(eventsService));
  }
}
