/*
 * Dagger module that supplies one singleton CheckInService, built by
 * RetrofitHelper.getRetrofitWithJsonApi for the base URL given at construction.
 */
package com.talrinia.fatscan.remote.checkIn;

import com.talrinia.fatscan.utils.RetrofitHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class CheckInModule {

    private String baseUrl;

    public CheckInModule(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Leaves baseUrl null, and it is then passed unchanged to RetrofitHelper.
     */
    public CheckInModule() {
    }

    @Provides @Singleton public CheckInService providesCheckInService() {
       return RetrofitHelper.getRetrofitWithJsonApi(baseUrl).create(CheckInService.class);
    }

}
