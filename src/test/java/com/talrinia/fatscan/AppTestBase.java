package com.talrinia.fatscan;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.talrinia.fatscan.utils.Configuration;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in the real app (through the RobolectricApp seam) against a fresh backend
 * stand-in on the port that the app's host_name setting names. What outlives one app in the process
 * (JobIntentService's schedulers, EventBus subscribers) is reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricApp.class)
public abstract class AppTestBase {

    protected static final String EMAIL = "alex.morgan@example.com";
    protected static final String PASSWORD = "letmein123";

    protected Context context;
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(Uri.parse(context.getString(R.string.host_name)).getPort());
        // JobIntentService keeps the JobScheduler it met first in a static map: forget the last test's.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @After
    public void stopBackend() {
        // Lets posted work run, e.g. ButterKnife turning clicks back on for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        if (EventBus.getDefault().isRegistered(context)) EventBus.getDefault().unregister(context);
        backend.stop();
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Signs in at the backend as the email screen would, and stores both tokens the app reads. */
    protected void signIn() throws Exception {
        JSONObject basic = post(context.getString(R.string.host_name) + "promoter/sessions/basic.json",
                new JSONObject().put("email", EMAIL).put("password", PASSWORD));
        Configuration.setAuthenticationToken(context, basic.getString("token"));
        Configuration.setAuthenticationTokenExpiry(context, System.currentTimeMillis() + 3_600_000L);
        Configuration.setUserEmail(context, EMAIL);
        JSONObject attributes = new JSONObject().put("email", EMAIL).put("password", PASSWORD);
        JSONObject session = post(context.getString(R.string.combined_api_url) + "sessions", new JSONObject()
                .put("data", new JSONObject().put("type", "sessions").put("attributes", attributes))).getJSONObject("data");
        Configuration.setJwtToken(context, session.getJSONObject("attributes").getString("token"));
        Configuration.setJwtId(context, session.getString("id"));
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
