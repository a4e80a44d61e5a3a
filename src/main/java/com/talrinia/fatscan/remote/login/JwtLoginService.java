package com.talrinia.fatscan.remote.login;

import com.talrinia.fatscan.models.JwtAuthenticateResponse;
import com.talrinia.fatscan.remote.login.models.JwtInfo;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * JWT session endpoints, relative to the combined API url. Bodies go through Gson, and the
 * "sessions" resource that comes back is read as JSON:API.
 */
public interface JwtLoginService {

    @POST("sessions")
    Observable<JwtAuthenticateResponse> postJwtLogin(@Body JwtInfoBasic jwtInfoBasic);

    /**
     * Refreshes session id with the old bearer token. Run synchronously by the auth interceptor.
     */
    @PATCH("sessions/{id}")
    Call<JwtAuthenticateResponse> refreshJwtTokenCall(@Path("id") String id, @Header("Authorization") String authorization, @Body JwtInfo jwtInfo);

    /**
     * JSON:API body of a new "sessions" resource: {"data":{"type":"sessions","attributes":{"email":..,"password":..}}}.
     */
    class JwtInfoBasic {

        public Data data;

        public JwtInfoBasic(String email, String password) {
            data = new Data(email, password);
        }

        public static class Data {

            private String type;

            private Attributes attributes;

            public Data(String email, String password) {
                this.type = "sessions";
                this.attributes = new Attributes(email, password);
            }
        }

        public static class Attributes {

            private String email;

            private String password;

            public Attributes(String email, String password) {
                this.email = email;
                this.password = password;
            }
        }
    }
}
