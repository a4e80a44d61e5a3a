/*
 * Dagger module that wires login. LoginService is built on baseUrl with getRetrofitWithRealmGson,
 * JwtLoginService on jwtUrl with getRetrofitWithJsonApi, and both are given to one singleton
 * LoginManager.
 */
package com.talrinia.fatscan.remote.login;

import com.talrinia.fatscan.utils.RetrofitHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class LoginModule {
    private String baseUrl;
    private String jwtUrl;

    public LoginModule(String baseUrl, String jwtUrl) {
        this.baseUrl = baseUrl;
        this.jwtUrl = jwtUrl;
    }

    /**
     * Leaves both URLs null, and they are then passed unchanged to RetrofitHelper.
     */
    public LoginModule() {
    }

    @Provides @Singleton
    public LoginManager providesLoginManager(LoginService loginService, JwtLoginService jwtLoginService) {
        return new LoginManager(loginService, jwtLoginService);
    }

    @Provides @Singleton
    public LoginService providesLoginService() {
        return RetrofitHelper.getRetrofitWithRealmGson(baseUrl).create(LoginService.class);
    }

    @Provides @Singleton
    public JwtLoginService providesJwtLoginService() {
        return RetrofitHelper.getRetrofitWithJsonApi(jwtUrl).create(JwtLoginService.class);
    }

}
