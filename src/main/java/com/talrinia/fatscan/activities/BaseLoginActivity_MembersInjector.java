/*
 * Supplies BaseLoginActivity's dependency. It keeps a Provider of LoginManager, and on each
 * injectMembers call it asks the provider for an instance and writes it into the activity's
 * package-visible loginManager field. Whether each call yields a new instance depends on the
 * provider's scope.
 */
package com.talrinia.fatscan.activities;

import com.talrinia.fatscan.remote.login.LoginManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseLoginActivity_MembersInjector implements MembersInjector<BaseLoginActivity> {
  private final Provider<LoginManager> loginManagerProvider;

  public BaseLoginActivity_MembersInjector(Provider<LoginManager> loginManagerProvider) {
    this.loginManagerProvider = loginManagerProvider;
  }

  public static MembersInjector<BaseLoginActivity> create(
      Provider<LoginManager> loginManagerProvider) {
    return new BaseLoginActivity_MembersInjector(loginManagerProvider);
  }

  @Override
  public void injectMembers(BaseLoginActivity instance) {
    injectLoginManager(instance, loginManagerProvider.get());
  }

  public static void injectLoginManager(BaseLoginActivity instance, LoginManager loginManager) {
    instance.loginManager = loginManager;
  }
}
