/*
 * Dagger members injector that sets the updateService field of an UpdateManager. injectMembers
 * asks the stored provider for a value on each call and passes it to the static
 * injectUpdateService, which writes the field directly.
 */
package com.talrinia.fatscan.utils;

import com.talrinia.fatscan.remote.update.UpdateService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateManager_MembersInjector implements MembersInjector<UpdateManager> {
  private final Provider<UpdateService> updateServiceProvider;

  public UpdateManager_MembersInjector(Provider<UpdateService> updateServiceProvider) {
    this.updateServiceProvider = updateServiceProvider;
  }

  public static MembersInjector<UpdateManager> create(
      Provider<UpdateService> updateServiceProvider) {
    return new UpdateManager_MembersInjector(updateServiceProvider);
  }

  @Override
  public void injectMembers(UpdateManager instance) {
    injectUpdateService(instance, updateServiceProvider.get());
  }

  public static void injectUpdateService(UpdateManager instance, UpdateService updateService) {
    // This is a direct field write, so updateService must be non-private and reachable from this
    // package.
    instance.updateService = updateService;
  }
}
