/*
 * Dagger module that provides a singleton EventsService, built by
 * RetrofitHelper.getRetrofitWithRealmGson for baseUrl, and a singleton EventsManager that wraps
 * it.
 */
package com.talrinia.fatscan.remote.events;

import com.talrinia.fatscan.utils.RetrofitHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class EventsModule {
    private String baseUrl;

    public EventsModule(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Leaves baseUrl null, which providesEventsService then passes to RetrofitHelper.
     */
    public EventsModule() {

    }

    @Provides
    @Singleton
    public EventsManager providesEventsManager(EventsService eventsService) {
        return new EventsManager(eventsService);
    }

    @Provides
    @Singleton
    public EventsService providesEventsService() {
        return RetrofitHelper.getRetrofitWithRealmGson(baseUrl).create(EventsService.class);
    }
}
