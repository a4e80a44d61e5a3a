/*
 * Dagger module that provides the Singleton-scoped TicketsService as a Retrofit client on the base
 * URL given to the constructor; the no-argument constructor leaves that URL null.
 */
package com.talrinia.fatscan.remote.tickets;

import com.talrinia.fatscan.utils.RetrofitHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class TicketsModule {
    private String baseUrl;

    public TicketsModule(String baseUrl) {

        this.baseUrl = baseUrl;
    }

    public TicketsModule() {
    }

    @Provides
    @Singleton
    public TicketsService providesTicketService(){
        return RetrofitHelper.getRetrofitWithRealmGson(baseUrl).create(TicketsService.class);
    }
}
