/*
 * Sets the ticketsService field of a SyncTicketService from a Dagger provider. injectMembers takes
 * one value per call and passes it to the static injectTicketsService, which writes the field
 * directly and can also be called with a ready-made service.
 */
package com.talrinia.fatscan.services;

import com.talrinia.fatscan.remote.tickets.TicketsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncTicketService_MembersInjector
    implements MembersInjector<SyncTicketService> {
  private final Provider<TicketsService> ticketsServiceProvider;

  public SyncTicketService_MembersInjector(
      Provider<TicketsService> ticketsServiceProvider) {
    this.ticketsServiceProvider = ticketsServiceProvider;
  }

  public static MembersInjector<SyncTicketService> create(
      Provider<TicketsService> ticketsServiceProvider) {
    return new SyncTicketService_MembersInjector(ticketsServiceProvider);
  }

  @Override
  public void injectMembers(SyncTicketService instance) {
    injectTicketsService(instance, ticketsServiceProvider.get());
  }

  public static void injectTicketsService(
      SyncTicketService instance, TicketsService ticketsService) {
    instance.ticketsService = ticketsService;
  }
}
