/*
 * Retrofit interface that asks the version_check endpoint, with API version header 4, whether an
 * update exists for the given app name and version.
 */
package com.talrinia.fatscan.remote.update;

import com.talrinia.fatscan.models.UpdateResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface UpdateService {

    @Headers("X-Talrinia-Version: 4")
    @GET("version_check")
    Observable<UpdateResponse> checkForUpdate(@Query("app_name") String appName, @Query("version") String version);
}
