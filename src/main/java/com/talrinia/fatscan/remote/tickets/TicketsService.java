/*
 * Retrofit interface that fetches one page of an event's purchased tickets, sending API version
 * header 2 and the auth token in X-Auth-Token. Both methods call the same endpoint with the same
 * page, per_page and updated_after query values. One returns a Call to execute directly; the other
 * returns an RxJava Observable.
 */
package com.talrinia.fatscan.remote.tickets;

import com.talrinia.fatscan.models.tickets.TicketsBase;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TicketsService {

    @Headers("X-Talrinia-Version: 2")
    @GET("promoter/events/{id}/purchased_tickets")
    Call<TicketsBase> loadLatestTicketsForEvent(@Header("X-Auth-Token") String jwtString, @Path("id") String eventId, @Query("page") int page,
                                                @Query("per_page") int perPage, @Query("updated_after") String lastUpdate);

    @Headers("X-Talrinia-Version: 2")
    @GET("promoter/events/{id}/purchased_tickets")
    Observable<TicketsBase> loadLatestTicketsForEventRx(@Header("X-Auth-Token") String jwtString, @Path("id") String eventId,
                                                        @Query("page") int page, @Query("per_page") int perPage, @Query("updated_after") String lastUpdate);
}
