/*
 * Fills a SyncCommitIntentService's checkInService and realmManager fields from two Dagger
 * providers. injectMembers takes a fresh value from each provider on every call, the check-in
 * service first and then the realm manager. It hands each value to a static setter that writes the
 * field directly, and those setters can also be called on their own with ready-made values.
 */
package com.talrinia.fatscan.services;

import com.talrinia.fatscan.remote.checkIn.CheckInService;
import com.talrinia.fatscan.utils.modules.RealmManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncCommitIntentService_MembersInjector
    implements MembersInjector<SyncCommitIntentService> {
  private final Provider<CheckInService> checkInServiceProvider;

  private final Provider<RealmManager> realmManagerProvider;

  public SyncCommitIntentService_MembersInjector(
      Provider<CheckInService> checkInServiceProvider,
      Provider<RealmManager> realmManagerProvider) {
    this.checkInServiceProvider = checkInServiceProvider;
    this.realmManagerProvider = realmManagerProvider;
  }

  public static MembersInjector<SyncCommitIntentService> create(
      Provider<CheckInService> checkInServiceProvider,
      Provider<RealmManager> realmManagerProvider) {
    return new SyncCommitIntentService_MembersInjector(
        checkInServiceProvider, realmManagerProvider);
  }

  @Override
  public void injectMembers(SyncCommitIntentService instance) {
    // Both fields are written directly on the service, so they must stay visible to this class and
    // cannot be made private.
    injectCheckInService(instance, checkInServiceProvider.get());
    injectRealmManager(instance, realmManagerProvider.get());
  }

  public static void injectCheckInService(
      SyncCommitIntentService instance, CheckInService checkInService) {
    instance.checkInService = checkInService;
  }

  public static void injectRealmManager(
      SyncCommitIntentService instance, RealmManager realmManager) {
    instance.realmManager = realmManager;
  }
}
