/*
 * Dagger Factory for JwtLoginService. Each get calls LoginModule.providesJwtLoginService, which
 * builds a service from jwtUrl, and checkNotNullFromProvides throws NullPointerException on a null
 * result.
 */
package com.talrinia.fatscan.remote.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ProvidesJwtLoginServiceFactory implements Factory<JwtLoginService> {
  private final LoginModule module;

  public LoginModule_ProvidesJwtLoginServiceFactory(LoginModule module) {
    this.module = module;
  }

  @Override
  public JwtLoginService get() {
    // This class keeps no instance between calls.
    return providesJwtLoginService(module);
  }

  public static LoginModule_ProvidesJwtLoginServiceFactory create(LoginModule module) {
    return new LoginModule_ProvidesJwtLoginServiceFactory(module);
  }

  public static JwtLoginService providesJwtLoginService(LoginModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesJwtLoginService());
  }
}
