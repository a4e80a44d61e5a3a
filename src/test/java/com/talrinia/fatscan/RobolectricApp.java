package com.talrinia.fatscan;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric runs it. FatscanApplication skips Realm under Robolectric; this calls its
 * initRealmConfiguration seam. Robolectric installs no manifest provider, so the process lifecycle
 * initializer that the app relies on is set up here.
 */
public class RobolectricApp extends FatscanApplication {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        super.onCreate();
        initRealmConfiguration();
    }
}
