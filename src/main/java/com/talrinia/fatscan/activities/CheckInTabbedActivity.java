/*
 * Hosts the check-in screen: a ticket list tab, a scanner tab that rugged devices omit, and a
 * limit tab, under a toolbar header counting checked-in against visible tickets. While resumed,
 * the activity listens on the EventBus, starts the three sync timers at once, watches two async
 * Realm ticket queries to refresh the header, and opens one server-sent-events feed per selected
 * event. Pause and stop undo these. SyncEvent messages reschedule single timers, and a closed SSE
 * stream triggers a throttled, delayed reconnect check. A connectivity receiver restarts timers
 * and feeds when online, or cancels and closes them when offline.
 */
package com.talrinia.fatscan.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTabHost;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.talrinia.fatscan.FatscanApplication;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.SyncTimer;
import com.talrinia.fatscan.dialogs.BasicDialog;
import com.talrinia.fatscan.events.SseEvent;
import com.talrinia.fatscan.events.SyncEvent;
import com.talrinia.fatscan.events.UpdateEvent;
import com.talrinia.fatscan.fragments.LimitTypeFragment;
import com.talrinia.fatscan.fragments.ScannerFragment;
import com.talrinia.fatscan.fragments.TicketListFragment;
import com.talrinia.fatscan.models.SseEvents.SseConnectionParams;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.models.tickets.Ticket;
import com.talrinia.fatscan.services.CheckInEventHandler;
import com.talrinia.fatscan.utils.Configuration;
import com.talrinia.fatscan.utils.NetworkUtils;
import com.talrinia.fatscan.utils.RetrofitHelper;
import com.talrinia.fatscan.utils.modules.RealmManager;
import com.launchdarkly.eventsource.EventSource;
import com.launchdarkly.eventsource.ReadyState;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckInTabbedActivity extends BaseActivity {
    private String TAG = "CheckInTabbedActivity";

    private FragmentTabHost mTabHost;
    private SyncTimer syncTimer;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it keeps reacting while the
     * activity is paused or stopped.
     */
    private InternetStatusReceiver internetStatusReceiver;
    private AudioManager audio;

    @BindView(R.id.error_view)
    RelativeLayout errorView;
    @BindView(R.id.error_text)
    TextView errorText;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.refresh)
    ImageView refreshButton;

    /**
     * Async result sets created on each resume. Their sizes feed updateHeader, and their listeners
     * are removed on pause.
     */
    RealmResults<Ticket> checkInTotal;
    RealmResults<Ticket> visibleTicketTotal;

    /**
     * SyncTimer delays in milliseconds; 30000 is 30 seconds.
     */
    private static final int NO_DELAY = 0;
    private static final int TICKET_SYNC_DELAY = 30000;

    @Inject
    RealmManager realmManager;

    /**
     * A new handler is made on each showRefreshError call and only the latest is held, so
     * cancelling reaches only that one.
     */
    private Handler errorTimer;

    /**
     * Time of the last accepted STREAM_CLOSED event, null until the first. Closures within
     * minInterval (250 ms) of it are ignored.
     */
    private Long sseOpenTimestamp = null;
    private Long minInterval = 250L;
    /**
     * Replaced on each CheckSseConnections call, so checks already pending stay on their earlier
     * handlers and still run.
     */
    Handler sseHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_checkin;
    }

    /**
     * closeSseConnections closes sources but leaves them here. CheckSseConnections relies on that
     * to find feeds that are no longer open.
     */
    Map<SseConnectionParams, EventSource> connections = new HashMap<SseConnectionParams, EventSource>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((FatscanApplication) getApplication()).getApiComponent().inject(this);
        setupToolBar();
        // Marks the selected events' hideSales in a background transaction. The header's live
        // query updates when that commits.
        setHiddenSales();

        // Rugged devices get no scanner tab, so tab positions differ by device and the limit tab
        // is not always third.
        boolean isRuggedDevice = getResources().getBoolean(R.bool.rugged_device);

        refreshButton.setVisibility(View.VISIBLE);

        syncTimer = new SyncTimer();

        internetStatusReceiver = new InternetStatusReceiver();

        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is sticky, so onReceive also runs soon after registration with the
        // current network state.
        registerReceiver(internetStatusReceiver, intentFilter);

        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);

        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(getTabIndicator(this, R.string.check_in_tab, R.drawable.tickets_tab)),
                TicketListFragment.class, null);

        if (!isRuggedDevice) {
            mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(getTabIndicator(this, R.string.scan_tab, R.drawable.scan_tab)),
                    ScannerFragment.class, null);
        }

        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(getTabIndicator(this, R.string.limit_tab, R.drawable.ticket_type_tab)),
                LimitTypeFragment.class, null);

        // Recolours every tab on each change. The updateTabs call at the end of onCreate handles
        // the first selection.
        mTabHost.setOnTabChangedListener(tabId -> updateTabs());

        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); ++i) {
            mTabHost.getTabWidget().getChildTabViewAt(i).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }

        updateTabs();
    }

    private void setHiddenSales(){
        realmManager.getInstance().executeTransactionAsync(realm -> {
            RealmResults<Event> events = realmManager.getInstance().where(Event.class)
                    .equalTo("selected", true)
                    .findAll();

            for(Event event : events){
                // Hidden sales are decided per brand id and written onto each selected event.
                event.setHideSales(shouldHideTotalSales(event.getBrandId()));
            }
        });
    }

    private View getTabIndicator(Context context, int title, int icon) {
        // Inflated without a parent, so layout params on the layout's root view are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tab_layout, null);
        ImageView iconImage = view.findViewById(R.id.tab_image);
        iconImage.setImageResource(icon);
        TextView titleView = view.findViewById(R.id.tab_text);
        titleView.setText(title);
        return view;
    }

    private void updateTabs() {
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView textView = mTabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tab_text);
            ImageView imageView = mTabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tab_image);

            // The selected tab gets green text and a green SRC_IN icon tint. Others get grey text
            // and the icon's own colours.
            if (mTabHost.getTabWidget().getChildAt(i).isSelected()) {
                textView.setTextColor(ContextCompat.getColor(this, R.color.green_default));
                imageView.setColorFilter(ContextCompat.getColor(this, R.color.green_default), PorterDuff.Mode.SRC_IN);
            } else {
                textView.setTextColor(ContextCompat.getColor(this, R.color.fat_grey_text));
                imageView.setColorFilter(null);
            }
        }
    }

    private void setupToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.showOverflowMenu();
        setSupportActionBar(toolbar);
        // The built-in title is hidden because toolbarTitle shows the check-in count instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Writes into the custom toolbar TextView, which updateHeader uses for the count.
     */
    public void setTitle(String title) {
        toolbarTitle.setText(title);
    }

    @OnClick(R.id.refresh)
    void OnRefreshClick(ImageView imageView) {
        // Syncs restart before the 800 ms spin, which is only visual feedback.
        refresh();
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotation.setDuration(800);
        imageView.startAnimation(rotation);
    }

    public void setCheckInCountTitle(){
        // Total of tickets for selected events, excluding events with hideSales and options with
        // shouldHide.
        visibleTicketTotal = realmManager.getInstance()
                .where(Ticket.class)
                .equalTo("event.selected", true)
                .equalTo("event.hideSales", false)
                .equalTo("ticketOption.shouldHide", false)
                .findAllAsync();

        // Both listeners call updateHeader, which reads both result sets. An async result reports
        // size 0 until it loads, so the header can briefly show a partial count.
        RealmChangeListener<RealmResults<Ticket>> visibleTicketListener = tickets -> {
            updateHeader();
        };

        visibleTicketTotal.addChangeListener(visibleTicketListener);

        // Unlike the total, the checked-in count does not filter on hideSales.
        checkInTotal = realmManager.getInstance()
                .where(Ticket.class)
                .equalTo("event.selected", true)
                .equalTo("ticketOption.shouldHide", false)
                .equalTo("checkedIn", true)
                .findAllAsync();

        RealmChangeListener<RealmResults<Ticket>> checkInListener = tickets -> {
            updateHeader();
        };

        checkInTotal.addChangeListener(checkInListener);
    }

    public void updateHeader(){
        ticketsTotal = visibleTicketTotal.size();
        checkedIn = checkInTotal.size();

        // With 12 checked in of 40 visible tickets, check_in_count is formatted with 12 and 40. If
        // every selected event hides sales, the total is 0, and 3 check-ins show just 3.
        if(ticketsTotal == 0) {
            setTitle(String.valueOf(checkedIn));
        } else {
            setTitle(getString(R.string.check_in_count, checkedIn, ticketsTotal));
        }
        // Lets subscribers know the header was recomputed.
        EventBus.getDefault().post(new UpdateEvent(UpdateEvent.UPDATE_HEADER));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncEvent event) {
        // A check-in fetch request restarts the fetch at once. A ticket fetch request delays the
        // ticket sync by 30 s. Cancelling first keeps an already queued run from also firing.
        if (event.getSyncType() == SyncEvent.SYNC_CHECKIN_FETCH){
            syncTimer.cancelCheckInFetchTimer();
            syncTimer.startCheckInFetchTimer(this, NO_DELAY);
        }
        else if (event.getSyncType() == SyncEvent.SYNC_TICKETS_FETCH){
            syncTimer.cancelTicketSyncTimer();
            syncTimer.startTicketSyncTimer(this, TICKET_SYNC_DELAY);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SseEvent sse) {
        // Only STREAM_CLOSED is handled. A close 100 ms after the last accepted one is dropped,
        // while one 300 ms after it passes the 250 ms check.
        if (sse.getEvent() == SseEvent.STREAM_CLOSED) {
            long sseOpenTime = System.currentTimeMillis();

            // Math.abs also lets through a backwards clock jump of more than 250 ms.
            if(sseOpenTimestamp == null || Math.abs(sseOpenTime - sseOpenTimestamp) > minInterval) {
                sseOpenTimestamp = System.currentTimeMillis();

                // The timestamp is already updated, so a close received offline or while not
                // visible still counts against the throttle.
                if(NetworkUtils.isOnline(getApplicationContext()) && ((FatscanApplication) getApplication()).isVisible()) {
                    CheckSseConnections();
                }
            }
        }
    }

    public void refresh() {
        if (syncTimer != null) {
            syncTimer.cancelAllTimers();
            syncTimer.startTimers(this, NO_DELAY, NO_DELAY, NO_DELAY);
        }

        // Syncs are started even when offline; the banner only informs the user.
        if (!NetworkUtils.isOnline(this)) {
            showRefreshError();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (internetStatusReceiver != null) {
            unregisterReceiver(internetStatusReceiver);
        }

        // Closes any feeds still held in the map when the activity ends.
        closeSseConnections();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause unregistered it, and a pause may end without a stop and start.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Starts all three syncs immediately on every resume; onStop cancels them.
        syncTimer.startTimers(this, NO_DELAY, NO_DELAY, NO_DELAY);
        setCheckInCountTitle();
        // openSseConnections closes the existing feeds before opening new ones.
        openSseConnections();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner and its pending hide are cleared only if a banner timer was ever created.
        if (errorTimer != null) {
            errorView.setVisibility(View.GONE);
            errorTimer.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        closeSseConnections();
        // onResume adds the header's queries and listeners again.
        visibleTicketTotal.removeAllChangeListeners();
        checkInTotal.removeAllChangeListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here lets sync events between start and resume be handled. The isRegistered
        // checks matter because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The connectivity receiver stays registered, so a network change can start the timers
        // again while stopped.
        syncTimer.cancelAllTimers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume keys adjust the music stream and show the system volume UI. Returning true
            // keeps the default key handling from running.
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            // Back is consumed and routed through a confirmation; only a positive answer reaches
            // onBackPressed.
            case KeyEvent.KEYCODE_BACK:
                confirmBackPress();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void confirmBackPress() {
        BasicDialog.showWarningDialog(this, getString(R.string.confirm_backpress), new BasicDialog.OnClickListener() {
            @Override
            public void OnPositiveClick() {
                backPressed();
            }

            // A negative answer leaves the screen as it is.
            @Override
            public void OnNegativeClick() {

            }
        });
    }

    public void backPressed() {
        onBackPressed();
    }

    public void openSseConnections(){
        // The close runs on a background thread, so old feeds may still be closing while new ones
        // start.
        closeSseConnections();

        RealmResults<Event> events = realmManager.getInstance()
                .where(Event.class)
                .equalTo("selected", true)
                .findAll();

        // One bearer token read from the stored JWT goes into every feed's params.
        String token = "Bearer " + Configuration.getJwtToken(this);

        for(Event event : events){
            // For example, event id 42 gives combined_api_url followed by
            // events/42/checkin-action-feed.
            String feedUrl = getString(R.string.combined_api_url) + "events/" + event.getId() + "/checkin-action-feed";
            SseConnectionParams params = new SseConnectionParams(feedUrl, token);
            // The connection authenticates through the OkHttp interceptors. The params only serve
            // as the map key.
            EventSource connection = createSseConnection(feedUrl);
            connection.start();
            connections.put(params, connection);
        }
    }

    public EventSource createSseConnection(String url){
        OkHttpClient.Builder eventSourceHttpClient = new OkHttpClient.Builder();
        // A 300000 ms (5 minute) read timeout keeps a quiet stream from timing out quickly.
        eventSourceHttpClient.readTimeout(300000L, TimeUnit.MILLISECONDS);

        eventSourceHttpClient.addInterceptor(new RetrofitHelper.JwtHeaders());
        eventSourceHttpClient.addInterceptor(new RetrofitHelper.AuthInterceptor());

        eventSourceHttpClient.retryOnConnectionFailure(true);

        OkHttpClient httpClient = eventSourceHttpClient.build();

        // Each feed gets its own CheckInEventHandler to receive its stream events.
        CheckInEventHandler checkInEventHandler = new CheckInEventHandler();

        // Returned unstarted; openSseConnections starts it.
        return new EventSource.Builder(checkInEventHandler, URI.create(url)).client(httpClient).build();
    }

    /**
     * Closed sources stay in the map, so CheckSseConnections later finds them neither OPEN nor
     * CONNECTING and reopens the feeds.
     */
    public void closeSseConnections(){
        // Closing runs on the computation scheduler, off the main thread, on the feeds open now (not
        // on those opened after this call). Errors are only printed.
        Observable.just(new ArrayList<>(connections.values()))
                .subscribeOn(Schedulers.computation())
                .concatMap(list -> Observable.fromIterable(list))
                .doOnNext(conn -> conn.close())
                .subscribe(conn -> {}, error -> error.printStackTrace());
    }

    public void CheckSseConnections(){
        //Check for any closed connections and reopen the ones that have been closed
        sseHandler = new Handler();
        sseHandler.postDelayed(() -> {
            // Reconnects when there are no feeds, or when any feed is neither OPEN nor CONNECTING.
            // The 500 ms delay gives fresh feeds time to connect. A paused or destroyed screen
            // reopens none; onResume opens them again.
            boolean reconnect = connections.size() == 0;

            // One feed in any other state is enough, because openSseConnections closes and
            // recreates every feed.
            for(EventSource client : connections.values()){
                if(!client.getState().equals(ReadyState.OPEN) && !client.getState().equals(ReadyState.CONNECTING)){
                    reconnect = true;
                }
            }

            if(reconnect && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
                openSseConnections();
            }
        }, 500);
    }

    public void showRefreshError() {
        errorText.setText(getString(R.string.refresh_error));
        errorView.setVisibility(View.VISIBLE);

        // An earlier handler still fires its hide. For example, a second error shown 3 s after the
        // first may be hidden after only 1 s.
        errorTimer = new Handler();

        errorTimer.postDelayed(() -> {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
        }, 4000);
    }

    @OnClick(R.id.error_close_button)
    void closeError() {
        errorView.setVisibility(View.GONE);
        // Cancels only the latest timer's pending hide.
        if (errorTimer != null) {
            errorTimer.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Handles each connectivity broadcast. When online, it restarts all timers immediately using
     * the application context and schedules an SSE check. When offline, it cancels the timers and
     * closes the feeds.
     */
    private class InternetStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isOnline(getApplicationContext())) {
                if (syncTimer != null) {
                    syncTimer.cancelAllTimers();
                    syncTimer.startTimers(getApplicationContext(), NO_DELAY, NO_DELAY, NO_DELAY);
                }
                // The check reopens feeds only when the activity is resumed.
                CheckSseConnections();
            } else {
                if (syncTimer != null) {
                    syncTimer.cancelAllTimers();
                }
                closeSseConnections();
            }
        }
    }

}
