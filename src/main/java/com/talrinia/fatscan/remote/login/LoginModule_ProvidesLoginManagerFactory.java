/*
 * Dagger Factory for LoginManager. get pulls a LoginService and a JwtLoginService from their
 * providers and passes them, in that order, to LoginModule.providesLoginManager. A null result is
 * rejected with NullPointerException.
 */
package com.talrinia.fatscan.remote.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginModule_ProvidesLoginManagerFactory implements Factory<LoginManager> {
  private final LoginModule module;

  private final Provider<LoginService> loginServiceProvider;

  private final Provider<JwtLoginService> jwtLoginServiceProvider;

  public LoginModule_ProvidesLoginManagerFactory(
      LoginModule module,
      Provider<LoginService> loginServiceProvider,
      Provider<JwtLoginService> jwtLoginServiceProvider) {
    this.module = module;
    this.loginServiceProvider = loginServiceProvider;
    this.jwtLoginServiceProvider = jwtLoginServiceProvider;
  }

  @Override
  public LoginManager get() {
    // Both providers are queried on every get, before the module is called. The two service types
    // differ, so swapping the arguments would not compile.
    return providesLoginManager(module, loginServiceProvider.get(), jwtLoginServiceProvider.get());
  }

  public static LoginModule_ProvidesLoginManagerFactory create(
      LoginModule module,
      Provider<LoginService> loginServiceProvider,
      Provider<JwtLoginService> jwtLoginServiceProvider) {
    return new LoginModule_ProvidesLoginManagerFactory(module, loginServiceProvider, jwtLoginServiceProvider);
  }

  public static LoginManager providesLoginManager(
      LoginModule instance, LoginService loginService, JwtLoginService jwtLoginService) {
    return Preconditions.checkNotNullFromProvides(instance.providesLoginManager(loginService, jwtLoginService));
  }
}
