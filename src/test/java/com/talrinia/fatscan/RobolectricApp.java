package com.talrinia.fatscan;

import android.Manifest;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.segment.analytics.Analytics;
import com.segment.analytics.ConnectionFactory;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric runs it. FatscanApplication skips Realm under Robolectric; this calls its
 * initRealmConfiguration seam. Robolectric installs no manifest provider, so the process lifecycle
 * initializer that the app relies on is set up here, on a process lifecycle that starts anew (its
 * singleton outlives one app); and Robolectric grants no install-time permission, so INTERNET (which
 * Segment checks) is granted here. Segment itself, the real library, would reach its servers: its
 * client here opens no connection.
 */
public class RobolectricApp extends FatscanApplication {

    @Override
    public void onCreate() {
        try {
            ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, process, "mRegistry", new LifecycleRegistry(process));
            set(ProcessLifecycleOwner.class, process, "mStartedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "mResumedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "mPauseSent", true);
            set(ProcessLifecycleOwner.class, process, "mStopSent", true);
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);

            super.onCreate();
            initRealmConfiguration();
            shadowOf(this).grantPermissions(Manifest.permission.INTERNET);

            // Analytics keeps one client per process; each app under test gets its own.
            set(Analytics.class, null, "singleton", new Analytics.Builder(this, getString(R.string.analytics_write_key))
                    .tag("offline" + System.nanoTime())
                    .connectionFactory(new ConnectionFactory() {
                        @Override
                        protected HttpURLConnection openConnection(String url) throws IOException {
                            throw new IOException("No analytics server here: " + url);
                        }
                    }).build());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
