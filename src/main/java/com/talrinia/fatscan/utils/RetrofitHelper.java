/*
 * Builds Retrofit clients for two kinds of API: a plain JSON one whose requests get fixed JSON
 * headers, and a JSON:API one whose requests carry the saved JWT as a bearer token. On the
 * JSON:API client, AuthInterceptor watches responses. On a 401 or 403 it refreshes the JWT through
 * a second JSON:API client built without itself, stores the new token through Configuration and
 * replays the request. When the refresh fails it posts a logout AppEvent. Both clients share the
 * same timeouts and a logging interceptor that is silent in release builds.
 */
package com.talrinia.fatscan.utils;

import android.content.pm.ApplicationInfo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.talrinia.fatscan.FatscanApplication;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.events.AppEvent;
import com.talrinia.fatscan.models.JwtAuthenticateResponse;
import com.talrinia.fatscan.remote.login.JwtLoginService;
import com.talrinia.fatscan.remote.login.models.JwtInfo;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.github.jasminb.jsonapi.SerializationFeature;
import com.github.jasminb.jsonapi.retrofit.JSONAPIConverterFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    private static final String USER_AGENT = "Android-Fatscan";
    private static final String TAG = "RetrofitLog";

    public static Retrofit getRetrofitWithRealmGson(String url) {
        HttpLoggingInterceptor interceptor = getLoggingInterceptor();

        // Custom connect, write and read timeouts
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);

        // Added before the header interceptor, so the logged request does not show the headers
        // added after it. Debuggable builds log at BODY level, full headers and bodies.
        clientBuilder.addInterceptor(interceptor);

        // Every request gets the same user agent and JSON content type and accept headers;
        // header() replaces any value the service interface set for these names.
        clientBuilder.addInterceptor(chain -> {
            Request request = chain.request();
            request = request.newBuilder()
                    .header("User-Agent", USER_AGENT)
                    .header("Content-Type", "application/json")
                    .header("Accept", "application/json")
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(request);
        });

        OkHttpClient client = clientBuilder.build();

        // Retrofit rejects a base URL that does not end in "/", so url must end with one.
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.getRealmStandardConfig()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    public static Retrofit getRetrofitWithJsonApi(String url) {
        return getRetrofitWithJsonApi(url, true);
    }

    public static Retrofit getRetrofitWithJsonApi(String url, boolean includeAuth) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        HttpLoggingInterceptor interceptor = getLoggingInterceptor();
        clientBuilder.addInterceptor(interceptor);
        // Runs before AuthInterceptor, so the request AuthInterceptor first sends already carries
        // the bearer token. A replayed request does not pass through here again.
        clientBuilder.addInterceptor(new JwtHeaders());
        if (includeAuth) {
            // Added last among the application interceptors, so it sits closest to the network.
            // Its replay through chain.proceed skips the logging and header interceptors added
            // before it, which is why it sets the Authorization header itself.
            clientBuilder.interceptors().add(new AuthInterceptor());
        }

        clientBuilder.retryOnConnectionFailure(true);

        // A pool that keeps no idle connections, with a one-nanosecond keep-alive, does not reuse
        // a connection after its call ends, so each call opens its own.
        clientBuilder.connectionPool(new ConnectionPool(0, 1, TimeUnit.NANOSECONDS));

        OkHttpClient client = clientBuilder.build();

        ObjectMapper objectMapper = new ObjectMapper();
        // Response fields the model classes lack are ignored instead of failing the parse, and
        // fields of any visibility, private ones included, are mapped.
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        objectMapper.setVisibility(VisibilityChecker.Std.defaultInstance().withFieldVisibility(JsonAutoDetect.Visibility.ANY));

        // JwtAuthenticateResponse is the only type registered for JSON:API conversion.
        ResourceConverter resourceConverter = new ResourceConverter(objectMapper, JwtAuthenticateResponse.class);
        resourceConverter.enableDeserializationOption(com.github.jasminb.jsonapi.DeserializationFeature.ALLOW_UNKNOWN_INCLUSIONS);
        resourceConverter.enableSerializationOption(SerializationFeature.INCLUDE_RELATIONSHIP_ATTRIBUTES);

        Gson gson = GsonHelper.getRealmStandardConfig();

        // Retrofit asks converter factories in the order they were added, so the JSON:API
        // converter is offered each type first and Gson handles the types it does not take.
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(new JSONAPIConverterFactory(resourceConverter))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    private static HttpLoggingInterceptor getLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Release builds log nothing, so tokens in headers and bodies never reach the device log.
        boolean debuggable = (FatscanApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        interceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }

    public static class JwtHeaders implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // With no saved token, the header becomes "Bearer " followed by nothing.
            String jwtTokenString = Configuration.getJwtToken(FatscanApplication.getContext()) != null ?
                    Configuration.getJwtToken(FatscanApplication.getContext()) : "";
            String authHeader = "Bearer " + jwtTokenString;
            request = request.newBuilder()
                    .header("User-Agent", USER_AGENT)
                    .header("Content-Type", "application/vnd.api+json")
                    .header("Accept", "application/vnd.api+json")
                    .header("X-Api-Key", "YOUR_API_KEY")
                    .header("Authorization", authHeader)
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(request);
        }
    }

    public static class AuthInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            okhttp3.Response response = chain.proceed(request);

            // If authentication failed with response code 401 or 403 then attempt to refresh the token
            if (response.code() == 401 || response.code() == 403) {
                boolean refreshed;

                // Locking on the shared context from FatscanApplication.getContext() makes
                // concurrent failing requests refresh one at a time rather than in parallel.
                synchronized (FatscanApplication.getContext()) {
                    refreshed = attemptTokenRefresh();
                }

                if (!refreshed) {
                    // The refresh failed. Broadcast this event to log the user out!
                    EventBus.getDefault().post(new AppEvent(AppEvent.TYPE_LOGOUT));
                    // The caller still receives the original 401 or 403 response after the logout
                    // event is posted.
                    return response;
                }

                // Get the headers from the original request and replace the Authorization header
                // with the newly refreshed token so we can call it again.
                request = request.newBuilder()
                        .header("Authorization", "Bearer " + Configuration.getJwtToken(FatscanApplication.getContext()))
                        .build();
                // Closing the original response before getting a new response.
                response.close();
                // Return the result of trying the original request with the updated header
                return chain.proceed(request);
            } else if (response.code() == 404 && response.request().url().toString().contains("sessions")) {
                // A 404 from a URL containing "sessions" also triggers logout, but the response is
                // still returned as it is.
                EventBus.getDefault().post(new AppEvent(AppEvent.TYPE_LOGOUT));
            }

            // This was a different problem not related to authentication
            // Just return the response
            return response;
        }

        /**
         * Attempt refreshing the token. If the call is successful then return True, otherwise
         * attempt refreshing the token a couple of times before finally returning failed.
         *
         * @return boolean
         */
        private boolean attemptTokenRefresh() {
            // Makes two attempts at most, decided by status class: 2xx succeeds at once, 5xx tries
            // again and anything else fails at once. For example, 503 then 200 returns true, 503
            // twice returns false, and 401 returns false without a second call. An IOException
            // reports 0, whose class 0 also fails at once.
            int maxRetries = 2;

            for (int i = 0; i < maxRetries; i++) {
                int statusCode = refreshToken();
                switch (statusCode / 100) {
                    case 2:
                        return true;
                    case 5:
                        // break leaves only the switch, so the loop goes on to the next attempt.
                        break;
                    default:
                        return false;
                }
            }

            return false;
        }

        /**
         * Implements the call to the authentication API and refreshes the token.
         *
         * @return int
         */
        private int refreshToken() {
            // Built with includeAuth false so a 401 or 403 on the refresh call comes straight back
            // here instead of starting another refresh. JwtHeaders still adds the saved token.
            JwtLoginService remoteService = RetrofitHelper.getRetrofitWithJsonApi(FatscanApplication.getContext().getString(R.string.combined_api_url), false).create(JwtLoginService.class);
            String jwtTokenString = "Bearer " + Configuration.getJwtToken(FatscanApplication.getContext());
            // A missing JWT id is sent as an empty string.
            Call<JwtAuthenticateResponse> call = remoteService.refreshJwtTokenCall(Configuration.getJwtId(FatscanApplication.getContext()) != null ? Configuration.getJwtId(FatscanApplication.getContext()) : "", jwtTokenString, new JwtInfo());
            try {
                retrofit2.Response<JwtAuthenticateResponse> response = call.execute();
                if (response.isSuccessful() && response.body() != null) {
                    // The new token and id are saved only when the response succeeded with a body.
                    // The status code is returned either way for attemptTokenRefresh to classify.
                    Configuration.setJwtToken(FatscanApplication.getContext(), response.body().getToken());
                    Configuration.setJwtId(FatscanApplication.getContext(), response.body().getId());
                }
                return response.code();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after an IOException; attemptTokenRefresh counts 0 as a failure.
            return 0;
        }
    }
}
