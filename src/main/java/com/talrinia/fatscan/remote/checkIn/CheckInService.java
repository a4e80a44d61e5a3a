/*
 * Retrofit interface for check-in actions. One POST commits a single wrapped action and returns an
 * Observable of the commit response. Two GETs fetch a page of an event's actions, one as a
 * Retrofit Call and one as an Observable.
 */
package com.talrinia.fatscan.remote.checkIn;

import com.talrinia.fatscan.models.CheckInActionWrapper;
import com.talrinia.fatscan.models.CheckInActionsWrapper;
import com.talrinia.fatscan.models.CommitActionResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CheckInService {

    /**
     * Both headers use the JSON:API media type, so the body is sent and the reply accepted in that
     * format.
     */
    @Headers({
            "Accept: application/vnd.api+json",
            "Content-Type: application/vnd.api+json",
    })
    @POST("checkin-actions")
    Observable<CommitActionResponse> checkInSyncCommitRx(@Body CheckInActionWrapper checkInActionWrapper);

    /**
     * eventId fills the {id} path segment, and paging goes in the page[number] and page[size]
     * query keys, with last-id sent alongside.
     */
    @GET("events/{id}/checkin-actions")
    Call<CheckInActionsWrapper> checkInSyncFetch(@Path("id") String eventId, @Query("page[number]") int pageNumber, @Query("page[size]") int pageSize, @Query("last-id") int lastId);

    /**
     * Makes the same request as checkInSyncFetch. Neither GET sets the JSON:API headers that the
     * POST sends.
     */
    @GET("events/{id}/checkin-actions")
    Observable<CheckInActionsWrapper> checkInSyncFetchRx(@Path("id") String eventId, @Query("page[number]") int pageNumber, @Query("page[size]") int pageSize, @Query("last-id") int lastId);
}
