/*
 * Dagger module that provides the Singleton-scoped UpdateService as a Retrofit client on the base
 * URL given to the constructor; the no-argument constructor leaves that URL null.
 */
package com.talrinia.fatscan.remote.update;

import com.talrinia.fatscan.utils.RetrofitHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class UpdateModule {

    private String baseUrl;

    public UpdateModule(String baseUrl) {

        this.baseUrl = baseUrl;
    }

    public UpdateModule() {
    }

    @Provides
    @Singleton
    public UpdateService providesUpdateService() {
        return RetrofitHelper.getRetrofitWithRealmGson(baseUrl).create(UpdateService.class);
    }
}
