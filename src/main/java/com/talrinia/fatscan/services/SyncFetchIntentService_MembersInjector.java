/*
 * Sets the checkInService field of a SyncFetchIntentService from a Dagger provider, taking a new
 * value on each injectMembers call. The static injectCheckInService does the field write and can
 * be used directly. This must happen before fetchCheckInBatch runs.
 */
package com.talrinia.fatscan.services;

import com.talrinia.fatscan.remote.checkIn.CheckInService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncFetchIntentService_MembersInjector
    implements MembersInjector<SyncFetchIntentService> {
  private final Provider<CheckInService> checkInServiceProvider;

  public SyncFetchIntentService_MembersInjector(
      Provider<CheckInService> checkInServiceProvider) {
    this.checkInServiceProvider = checkInServiceProvider;
  }

  public static MembersInjector<SyncFetchIntentService> create(
      Provider<CheckInService> checkInServiceProvider) {
    return new SyncFetchIntentService_MembersInjector(checkInServiceProvider);
  }

  @Override
  public void injectMembers(SyncFetchIntentService instance) {
    injectCheckInService(instance, checkInServiceProvider.get());
  }

  public static void injectCheckInService(
      SyncFetchIntentService instance, CheckInService checkInService) {
    instance.checkInService = checkInService;
  }
}
