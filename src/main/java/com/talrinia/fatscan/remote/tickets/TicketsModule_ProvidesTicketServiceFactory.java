/*
 * Dagger factory that supplies TicketsService by calling the wrapped module's provider method. It
 * keeps no cached instance, so each get() asks the module to build a new Retrofit service.
 */
package com.talrinia.fatscan.remote.tickets;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TicketsModule_ProvidesTicketServiceFactory implements Factory<TicketsService> {
    private final TicketsModule module;

    public TicketsModule_ProvidesTicketServiceFactory(TicketsModule module) {
        this.module = module;
    }

    @Override
    public TicketsService get() {
        return providesTicketService(module);
    }

    public static TicketsModule_ProvidesTicketServiceFactory create(TicketsModule module){
        return new TicketsModule_ProvidesTicketServiceFactory(module);
    }

    public static TicketsService providesTicketService(TicketsModule instance){
        // checkNotNullFromProvides throws if the module returns null, because the provider method
        // is not marked nullable.
        return Preconditions.checkNotNullFromProvides(instance.providesTicketService());
    }
}
