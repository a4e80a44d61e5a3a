/*
 * Sets up process-wide services when the app starts and reacts to app-level events while the app
 * is in the foreground. onCreate installs the font interceptor. Unless the run is a Robolectric
 * test, it then creates the Segment analytics singleton, initialises Realm and starts a Remote
 * Config fetch. After that it builds the Dagger component that holds the API modules and installs
 * a global RxJava error handler. As a process lifecycle observer, ON_START marks the app visible
 * and registers it on the default EventBus, and ON_STOP clears the flag and unregisters, so
 * onAppEvent receives AppEvents only while the app is started.
 */
package com.talrinia.fatscan

import android.app.Application
import android.content.Context
import android.os.Build
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.talrinia.fatscan.events.AppEvent
import com.talrinia.fatscan.remote.AppComponent
import com.talrinia.fatscan.remote.DaggerAppComponent
import com.talrinia.fatscan.remote.checkIn.CheckInModule
import com.talrinia.fatscan.remote.events.EventsModule
import com.talrinia.fatscan.remote.login.LoginModule
import com.talrinia.fatscan.remote.tickets.TicketsModule
import com.talrinia.fatscan.remote.update.UpdateModule
import com.talrinia.fatscan.utils.UserUtils
import com.talrinia.fatscan.utils.modules.RealmModule
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.segment.analytics.Analytics

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.reactivex.plugins.RxJavaPlugins
import io.realm.Realm
import io.realm.RealmConfiguration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class FatscanApplication : Application(), LifecycleObserver {

    // Dagger component
    var apiComponent: AppComponent? = null
    /**
     * True between the process ON_START and ON_STOP callbacks; only this class can change it.
     */
    var isVisible = false
        private set

    override fun onCreate() {
        super.onCreate()

        // Observing ProcessLifecycleOwner makes the ON_START and ON_STOP handlers fire for the app
        // as a whole rather than for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Set before the rest of setup so getContext() returns this instance from here on; it is
        // null until onCreate runs.
        application = this

        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Gotham-Book.otf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build())

        // Under Robolectric, analytics, Realm and Remote Config are all skipped, so tests don't
        // reach these services from here.
        if (!isRoboUnitTest()) {

            val analytics = Analytics.Builder(this, getString(R.string.segment_key)).build()
            Analytics.setSingletonInstance(analytics)
            Analytics.with(this).track("Fatscan Open")

            initRealmConfiguration()

            // Fetches are throttled to at most one every 240 seconds. fetchAndActivate runs
            // asynchronously, so values such as the hidden-sales brand list read by BaseActivity
            // may still be defaults just after launch.
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(240)
                    .build()

            // Get Remote Config instance.
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
            firebaseRemoteConfig.fetchAndActivate()
        }

        // A component that is already set, for example by a test, is kept; initApiComponent can
        // also be called directly to rebuild it.
        if (apiComponent == null) {
            initApiComponent()
        }

        RxJavaPlugins.setErrorHandler { throwable ->
            FirebaseCrashlytics.getInstance().log("Global RxJava error handler: $throwable")
        }

    }

    fun initApiComponent() {
        // Check-in uses the combined API URL, while events, tickets and update use the host name,
        // and login gets both.
        apiComponent = DaggerAppComponent.builder()
                .checkInModule(CheckInModule(getString(R.string.combined_api_url)))
                .eventsModule(EventsModule(getString(R.string.host_name)))
                .loginModule(LoginModule(getString(R.string.host_name), getString(R.string.combined_api_url)))
                .ticketsModule(TicketsModule(getString(R.string.host_name)))
                .updateModule(UpdateModule(getString(R.string.host_name)))
                .realmModule(RealmModule())
                .build()
    }

    protected open fun initRealmConfiguration() {
        Realm.init(this)
        Realm.setDefaultConfiguration(getDefaultRealmConfiguration())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        isVisible = false
        // While stopped, AppEvents posted on the default bus are not delivered to this instance.
        EventBus.getDefault().unregister(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        isVisible = true
        // The guard skips a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppEvent(appEvent: AppEvent) {
        when (appEvent.type) {
            // Only logout is handled: the user is logged out and a long toast reports the
            // authentication failure. Other event types are ignored.
            AppEvent.TYPE_LOGOUT -> {
                UserUtils.logoutApp(applicationContext)
                Toast.makeText(baseContext, getString(R.string.unable_to_authenticate), Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        private var application: FatscanApplication? = null

        fun isRoboUnitTest(): Boolean {
            // A test run is detected by comparing the device fingerprint with the value
            // Robolectric reports.
            return "robolectric" == Build.FINGERPRINT
        }

        fun getDefaultRealmConfiguration(): RealmConfiguration {
            // Each call builds a new configuration. When the schema needs a migration, the stored
            // database is deleted instead of migrated, and writes on the main thread are allowed.
            return RealmConfiguration.Builder()
                    .deleteRealmIfMigrationNeeded()
                    .allowWritesOnUiThread(true)
                    .build()
        }

        @JvmStatic
        fun getContext(): Context? {
            // Returns null before onCreate has run.
            return application
        }
    }
}
