/*
 * Dagger Factory for LoginService. get delegates to LoginModule.providesLoginService on every
 * call, and checkNotNullFromProvides turns a null result into a NullPointerException.
 */
package com.talrinia.fatscan.remote.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ProvidesLoginServiceFactory implements Factory<LoginService> {
  private final LoginModule module;

  public LoginModule_ProvidesLoginServiceFactory(LoginModule module) {
    this.module = module;
  }

  @Override
  public LoginService get() {
    return providesLoginService(module);
  }

  /**
   * Static creation point, equivalent to the constructor.
   */
  public static LoginModule_ProvidesLoginServiceFactory create(LoginModule module) {
    return new LoginModule_ProvidesLoginServiceFactory(module);
  }

  public static LoginService providesLoginService(LoginModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesLoginService());
  }
}
