package com.talrinia.fatscan.services;

import android.content.Intent;
import android.net.Uri;

import com.talrinia.fatscan.AppTestBase;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.activities.LoginActivity;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.remote.login.JwtLoginService;
import com.talrinia.fatscan.remote.login.models.JwtInfo;
import com.talrinia.fatscan.utils.Configuration;
import com.talrinia.fatscan.utils.RetrofitHelper;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import backend.BackendServer;
import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static com.talrinia.fatscan.services.SyncServicesTest.selectEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTestBase {

    private final Realm realm = Realm.getDefaultInstance();

    private void fetch() {
        Robolectric.buildService(SyncFetchIntentService.class).create().get().onHandleWork(new Intent());
    }

    private int lastId() {
        return realm.where(Event.class).equalTo("id", "1001").findFirst().getLastId();
    }

    @Test
    public void expiredJwtIsRefreshedAndTheCallRepeated() throws Exception {
        backend.stop();
        backend = BackendServer.start(Uri.parse(context.getString(R.string.host_name)).getPort(), 2);
        signIn();
        selectEvents(context, "1001");
        String expired = Configuration.getJwtToken(context);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler logged = new StreamHandler(log, new SimpleFormatter());
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(logged);
        Thread.sleep(3000);
        fetch();
        waitFor(() -> lastId() == 3);
        assertNotEquals(expired, Configuration.getJwtToken(context));
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(logged);
        logged.flush();
        // This build is not debuggable, as a release build: no token reaches the log.
        assertFalse(log.toString().contains(Configuration.getJwtToken(context)));
    }

    @Test
    public void refusedRefreshOrUnknownSessionLogsOut() throws Exception {
        // The launcher starts the process; its camera permission dialog then pauses it a while.
        ActivityController<LoginActivity> launcher = Robolectric.buildActivity(LoginActivity.class).setup().pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        launcher.resume();
        signIn();
        selectEvents(context, "1001");
        Configuration.setJwtToken(context, "revoked");
        fetch();
        assertLoggedOut();

        signIn();
        selectEvents(context, "1001");
        RetrofitHelper.getRetrofitWithJsonApi(context.getString(R.string.combined_api_url)).create(JwtLoginService.class)
                .refreshJwtTokenCall("no-such-session", "Bearer x", new JwtInfo()).execute();
        assertLoggedOut();
        launcher.pause().stop().destroy();
    }

    private void assertLoggedOut() throws Exception {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.unable_to_authenticate), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertEquals(0, realm.where(Event.class).findAll().size());
        assertNull(Configuration.getJwtToken(context));
        assertNull(Configuration.getAuthenticationToken(context));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
