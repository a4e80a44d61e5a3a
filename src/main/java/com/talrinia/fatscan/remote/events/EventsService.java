package com.talrinia.fatscan.remote.events;

import com.talrinia.fatscan.models.events.EventBase;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface EventsService {

    /**
     * Sent with X-Talrinia-Version 2. The auth token travels in the X-Auth-Token header, and paging
     * uses page and per_page.
     */
    @Headers({"X-Talrinia-Version: 2"})
    @GET("promoter/events/upcoming")
    Observable<EventBase> loadEvents(@Header("X-Auth-Token") String authToken, @Query("page") int page, @Query("per_page") int perPage);
}
