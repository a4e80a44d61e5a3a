/*
 * Dagger members injector that fills the three @Inject fields of InitialSyncService from
 * providers. injectMembers asks each provider for a value at injection time, in the order tickets
 * service, check-in service, Realm manager, and assigns it through the matching static helper.
 * Direct assignment works because this class is in the same package as those package-private
 * fields.
 */
package com.talrinia.fatscan.services;

import com.talrinia.fatscan.remote.checkIn.CheckInService;
import com.talrinia.fatscan.remote.tickets.TicketsService;
import com.talrinia.fatscan.utils.modules.RealmManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InitialSyncService_MembersInjector implements MembersInjector<InitialSyncService> {
    private final Provider<TicketsService> ticketsServiceProvider;
    private final Provider<CheckInService> checkinServiceProvider;
    private final Provider<RealmManager> realmManagerProvider;

    /**
     * Holds providers, not values, so each injection receives whatever the providers return at
     * that moment.
     */
    public InitialSyncService_MembersInjector(Provider<TicketsService> ticketsServiceProvider, Provider<CheckInService> checkinServiceProvider, Provider<RealmManager> realmManagerProvider){
        this.ticketsServiceProvider = ticketsServiceProvider;
        this.checkinServiceProvider = checkinServiceProvider;
        this.realmManagerProvider = realmManagerProvider;
    }

    public static MembersInjector<InitialSyncService> create(Provider<TicketsService> ticketsServiceProvider,
                                                             Provider<CheckInService> checkinServiceProvider,
                                                             Provider<RealmManager> realmManagerProvider ){
        return new InitialSyncService_MembersInjector(ticketsServiceProvider, checkinServiceProvider, realmManagerProvider);
    }

    @Override
    public void injectMembers(InitialSyncService instance) {
        // Whether get() builds a new object or returns a shared one depends on each provider's
        // scope.
        injectTicketsService(instance, ticketsServiceProvider.get());
        injectCheckinService(instance, checkinServiceProvider.get());
        injectRealmManager(instance, realmManagerProvider.get());
    }

    public static void injectTicketsService(InitialSyncService instance, TicketsService ticketsService) {
        instance.ticketsService = ticketsService;
    }

    public static void injectCheckinService(InitialSyncService instance, CheckInService checkInService) {
        instance.checkinService = checkInService;
    }

    public static void injectRealmManager(InitialSyncService instance, RealmManager realmManager) {
        instance.realmManager = realmManager;
    }
}
