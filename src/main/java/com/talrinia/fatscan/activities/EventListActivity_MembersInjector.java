/*
 * Sets the activity's two injected fields from providers, and each injectMembers call asks each
 * provider once. The fields are assigned directly, so they must stay non-private and in this
 * package.
 */
package com.talrinia.fatscan.activities;

import com.talrinia.fatscan.remote.events.EventsManager;
import com.talrinia.fatscan.utils.modules.RealmManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventListActivity_MembersInjector implements MembersInjector<EventListActivity> {
  private final Provider<EventsManager> eventsManagerProvider;

  private final Provider<RealmManager> realmManagerProvider;

  public EventListActivity_MembersInjector(Provider<EventsManager> eventsManagerProvider,
      Provider<RealmManager> realmManagerProvider) {
    this.eventsManagerProvider = eventsManagerProvider;
    this.realmManagerProvider = realmManagerProvider;
  }

  public static MembersInjector<EventListActivity> create(
      Provider<EventsManager> eventsManagerProvider, Provider<RealmManager> realmManagerProvider) {
    return new EventListActivity_MembersInjector(eventsManagerProvider, realmManagerProvider);
  }

  @Override
  public void injectMembers(EventListActivity instance) {
    // Sets the events manager first and then the Realm manager; each provider is asked here, at
    // injection time, not when a field is later read.
    injectEventsManager(instance, eventsManagerProvider.get());
    injectRealmManager(instance, realmManagerProvider.get());
  }

  /**
   * Static setters let a caller assign one field without building an injector.
   */
  public static void injectEventsManager(EventListActivity instance, EventsManager eventsManager) {
    instance.eventsManager = eventsManager;
  }

  public static void injectRealmManager(EventListActivity instance, RealmManager realmManager) {
    instance.realmManager = realmManager;
  }
}
