/*
 * Declares the singleton object graph that combines six modules (check-in, events, login, tickets,
 * update and Realm storage) and lists every class whose fields can be filled from it. Callers
 * build one implementation and call the matching inject method on an activity, service or the
 * update manager before that object reads its injected fields.
 */
package com.talrinia.fatscan.remote;

import com.talrinia.fatscan.activities.BaseLoginActivity;
import com.talrinia.fatscan.activities.CheckInTabbedActivity;
import com.talrinia.fatscan.activities.EmailLoginActivity;
import com.talrinia.fatscan.activities.EventListActivity;
import com.talrinia.fatscan.remote.checkIn.CheckInModule;
import com.talrinia.fatscan.remote.events.EventsModule;
import com.talrinia.fatscan.remote.login.LoginModule;
import com.talrinia.fatscan.remote.tickets.TicketsModule;
import com.talrinia.fatscan.remote.update.UpdateModule;
import com.talrinia.fatscan.services.InitialSyncService;
import com.talrinia.fatscan.services.SyncCommitIntentService;
import com.talrinia.fatscan.services.SyncFetchIntentService;
import com.talrinia.fatscan.services.SyncTicketService;
import com.talrinia.fatscan.utils.UpdateManager;
import com.talrinia.fatscan.utils.modules.RealmModule;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope ties each provided object to one component instance, so everything injected from
 * the same component shares those objects.
 */
@Singleton
@Component(modules = {
        CheckInModule.class,
        EventsModule.class,
        LoginModule.class,
        TicketsModule.class,
        UpdateModule.class,
        RealmModule.class})
public interface AppComponent {
    // Overloads are picked by the argument's static type, so an object passed through a supertype
    // overload gets only the fields that overload fills.
    void inject(BaseLoginActivity activity);

    void inject(EmailLoginActivity activity);

    void inject(EventListActivity activity);

    void inject(CheckInTabbedActivity checkInTabbedActivity);

    void inject(SyncCommitIntentService syncService);

    void inject(SyncFetchIntentService syncFetchIntentService);

    void inject(SyncTicketService syncTicketService);

    void inject(InitialSyncService initialSyncService);

    void inject(UpdateManager updateManager);
}
