/*
 * Retrofit interface for the promoter password login and the forgotten password request. Each
 * posts its argument as the request body and returns an Observable.
 */
package com.talrinia.fatscan.remote.login;

import com.talrinia.fatscan.models.AuthenticateResponse;
import com.talrinia.fatscan.models.ForgottenPasswordResponse;
import com.talrinia.fatscan.remote.login.models.ForgotPasswordInfo;
import com.talrinia.fatscan.remote.login.models.LoginInfo;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoginService {
    /**
     * Login sends version header 1, while the reset request below sends version 2.
     */
    @Headers({"X-Talrinia-Version: 1"})
    @POST("promoter/sessions/basic.json")
    Observable<AuthenticateResponse> postEmailLogin(@Body LoginInfo loginInfo);

    @Headers({"X-Talrinia-Version: 2"})
    @POST("forgotten_password.json")
    Observable<ForgottenPasswordResponse> postForgotPassword(@Body ForgotPasswordInfo forgotPasswordInfo);
}
