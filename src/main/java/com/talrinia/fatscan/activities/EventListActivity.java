/*
 * Shows the user's events from the local Realm store in a searchable, paged list, fetches pages
 * from the server into that store, and starts check-in for the events the user selects. Server
 * pages arrive through loadEvents and are written to Realm, and the list adapter reads a sorted
 * query of that store. Check-in marks the selection in Realm, starts a sync service and waits for
 * EventBus progress events. A full initial download pushes into a one-second debounced subject
 * that opens the check-in screen once. The fields eventsPage, waitDialog and errorTimer are shared
 * between callbacks and lifecycle methods.
 */
package com.talrinia.fatscan.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talrinia.fatscan.FatscanApplication;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.adapters.EventAdapter;
import com.talrinia.fatscan.dialogs.BasicDialog;
import com.talrinia.fatscan.dialogs.CustomProgressDialog;
import com.talrinia.fatscan.events.AppUpdateEvent;
import com.talrinia.fatscan.events.UpdateEvent;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.models.events.EventBase;
import com.talrinia.fatscan.remote.events.EventsListener;
import com.talrinia.fatscan.remote.events.EventsManager;
import com.talrinia.fatscan.services.InitialSyncService;
import com.talrinia.fatscan.services.UpdateService;
import com.talrinia.fatscan.utils.Configuration;
import com.talrinia.fatscan.utils.EndlessScrollListener;
import com.talrinia.fatscan.utils.UpdateManager;
import com.talrinia.fatscan.utils.ViewUtils;
import com.talrinia.fatscan.utils.modules.RealmManager;
import com.talrinia.fatscan.views.ClearableEditText;
import com.talrinia.fatscan.views.EventEmptyScreenView;
import com.segment.analytics.Analytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own pull-to-refresh listener and as the empty screen's link listener, and onCreate
 * registers it as both.
 */
public class EventListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EventEmptyScreenView.LinkListener {

    private EventAdapter adapter;
    private static final String TAG =  "EventListActivity";
    /**
     * Last server page counted as loaded, and the next endless-scroll request asks for eventsPage
     * + 1. refresh resets it to 1, and resetPageNumber recomputes it from the adapter's row count.
     */
    private int eventsPage = 1;
    /**
     * Page size for every request; resetPageNumber divides by it, so it must stay non-zero.
     */
    private final int perPage = 30;
    @Inject
    EventsManager eventsManager;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.events_swipe_refresh_view)
    SwipeRefreshLayout swipeRefreshView;
    @BindView(R.id.events_switcher)
    ViewSwitcher offlineSwitcher;
    @BindView(R.id.empty_screen_view)
    EventEmptyScreenView emptyScreenView;
    @BindView(R.id.eventListView)
    ListView listView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.btnCheckIn)
    Button checkInButton;
    @Inject
    RealmManager realmManager;
    @BindView(R.id.ticketSearchView)
    ClearableEditText searchView;
    @BindView(R.id.error_view)
    RelativeLayout errorView;
    @BindView(R.id.error_text)
    TextView errorText;
    /**
     * Each showEventLoadingError creates a new one, and closeError and onPause clear its pending
     * hide.
     */
    private Handler errorTimer;
    /**
     * Each emission asks to open the check-in screen; setupCheckInSubject debounces them, so a
     * burst within one second opens it once.
     */
    PublishSubject<Integer> debounceOpenCheckInTabbedActivity = PublishSubject.create();
    /**
     * Progress dialog shown during check-in sync, and null when none is shown. UPDATE_SYNC events
     * update it, and the debounced opener or onResume dismisses it.
     */
    public CustomProgressDialog waitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FatscanApplication app = (FatscanApplication) this.getApplication();
        // Injection must come before every later step, since deletePastEvents and setupListView
        // use realmManager and loadEvents uses eventsManager.
        app.getApiComponent().inject(this);

        setupToolBar();
        // Runs before the list is built, removing events that ended over a day ago from the store
        // the list queries.
        deletePastEvents();

        swipeRefreshView.setOnRefreshListener(this);
        emptyScreenView.setLinkListener(this);
        ViewUtils.setLetterSpacing(checkInButton);
        // Subscribes to the opener subject before any UpdateEvent or onResume can push into it,
        // because a PublishSubject drops items sent while it has no subscriber.
        setupCheckInSubject();
        setupListView();

        searchView.setOnClearListener(() -> Analytics.with(getApplicationContext()).track("Clear Event Search"));
        // The progress bar stays until the first request succeeds or fails.
        onStartedLongTask();
        loadEvents(1, perPage);
        startService(new Intent(this, UpdateService.class));
    }

    @OnClick(R.id.btnCheckIn)
    void onCheckInClicked() {
        // Without a selection only a toast is shown and no service starts.
        if (adapter.eventsSelected()) {
            waitDialog = CustomProgressDialog.newInstance(getString(R.string.tickets_please_wait));

            waitDialog.show(getSupportFragmentManager(), "ProgressDialog");

            // The selection is written asynchronously, and the service is started right after the
            // write is queued, not after it completes.
            setSelectedEvents(adapter.getSelectedEvents());
            startTicketService();
        } else {
            Toast.makeText(EventListActivity.this,getString(R.string.no_event_selected),Toast.LENGTH_SHORT).show();
        }
    }

    @OnTextChanged(value = R.id.ticketSearchView, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onSearchTextChanged(CharSequence text){
        // Filters against a Realm instance on every text change, including when the clear button
        // empties the field.
        adapter.filter(this ,realmManager.getInstance(), text.toString());
    }

    public void setupListView() {
        // A query sorted by start time; rows that loadEvents writes or deletePastEvents removes
        // reach the adapter through it.
        RealmResults<Event> events = realmManager.getInstance().where(Event.class).sort("startTime").findAll();
        adapter = new EventAdapter(events, scannerHideTicketSalesBrandIds());

        adapter.setEventSelectListener(() -> {
            if (adapter.eventsSelected()) {
                // Highlight the check-in button only while at least one event is selected.
                checkInButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                checkInButton.setBackgroundColor(ContextCompat.getColor(this, R.color.green_default));
            } else {
                checkInButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_50_alpha));
                checkInButton.setBackgroundColor(ContextCompat.getColor(this, R.color.checkin_faded));
            }
        });
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new EndlessScrollListener(){
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                adapter.setShowLoader(true);
                // The next page comes from the rows already shown, not from the listener's page
                // argument. For example, 60 rows give eventsPage 2 and a request for page 3.
                resetPageNumber();
                loadEvents(eventsPage+1, perPage);
            }
        });
    }

    public void loadEvents(int page, int number_of_events) {
        eventsManager.getLoadEvents(page, number_of_events, Configuration.getAuthenticationToken(this), new EventsListener() {

            @Override
            public void onEventsSuccess(EventBase eventBase) {
                // A total count of zero leaves the store untouched and switches to the empty
                // screen if the list has no rows.
                if (eventBase.getTotalCount() > 0) {
                    // Written off the main thread; copyToRealmOrUpdate replaces stored events that
                    // have the same primary key instead of adding copies.
                    realmManager.getInstance().executeTransactionAsync(realm -> realm.copyToRealmOrUpdate(eventBase.getEvents()));
                    offlineSwitcher.setDisplayedChild(0);
                    checkInButton.setVisibility(View.VISIBLE);
                } else {
                    shouldShowEmptyView();
                }

                onFinishedLongTask();
                swipeRefreshView.setRefreshing(false);

                adapter.setShowLoader(false);
            }

            @Override
            public void onEventsFailure(boolean connectionError, boolean serverError) {
                onFinishedLongTask();
                swipeRefreshView.setRefreshing(false);

                // Rows already stored stay visible; the empty screen appears only when the list
                // has none.
                shouldShowEmptyView();
                showEventLoadingError();
                // Recomputed from the rows shown, so the next scroll asks for the page after the
                // last full one again.
                resetPageNumber();
                adapter.setShowLoader(false);
            }

        });
    }

    public void resetPageNumber(){
        // Integer division happens before rounding, so a partial page counts as none. For example,
        // 45 rows / 30 gives 1 and the next load asks for page 2, while 29 rows give 0 and it asks
        // for page 1.
        eventsPage = Math.round(adapter.getCount() / perPage);
    }

    public void showEventLoadingError() {
        errorText.setText(getString(R.string.couldnt_load_events));
        errorView.setVisibility(View.VISIBLE);

        errorTimer = new Handler();
        // Hides the banner after five seconds; the null check covers a view field that is cleared
        // before the delay ends.
        errorTimer.postDelayed(() -> {
            if (errorView != null)
                errorView.setVisibility(View.GONE);

        }, 5000);
    }

    @OnClick(R.id.error_view)
    void closeError() {
        errorView.setVisibility(View.GONE);

        // Cancels the pending five-second hide, since the banner is already gone.
        if (errorTimer != null)
            errorTimer.removeCallbacksAndMessages(null);
    }

    public void shouldShowEmptyView() {
        // Switcher child 0 holds the list and child 1 the empty screen; the check-in button shows
        // only with the list.
        if (adapter.getCount() > 0) {
            offlineSwitcher.setDisplayedChild(0);
            checkInButton.setVisibility(View.VISIBLE);
        } else {
            offlineSwitcher.setDisplayedChild(1);
            checkInButton.setVisibility(View.GONE);
        }
    }

    public void startTicketService() {
        startService(new Intent(this, InitialSyncService.class));
        Log.v(TAG,"service started");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event) {

        // Only the UPDATE_INITIAL_DOWNLOAD update, logged as "initial update", can open check-in,
        // and only once its percentage reaches 100.
        if (event.getUpdateType() == UpdateEvent.UPDATE_INITIAL_DOWNLOAD) {
            Log.v(TAG,"initial update");
            if (event.getUpdatePercentage() >= 100)
                openCheckInTabbedActivity();
        } else if (event.getUpdateType() == UpdateEvent.UPDATE_SYNC) {
            // Only the text changes here; a dialog exists only after a check-in click.
            if (waitDialog != null)
                waitDialog.update(getString(R.string.sync_progress));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppUpdateEvent appUpdateEvent) {
        new UpdateManager().shouldShowUpdate(EventListActivity.this, appUpdateEvent.getUpdateResponse());
    }

    public void setSelectedEvents(final List<Event> selectedEvents) {
        // Runs asynchronously and sets the selected flag on every stored event: true when the
        // passed list contains it (by equals), otherwise false, so earlier selections are cleared.
        realmManager.getInstance().executeTransactionAsync(realm -> {
            RealmResults<Event> results = realm.where(Event.class).findAll();
            if (results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    if (selectedEvents.contains(results.get(i))) {
                        results.get(i).setSelected(true);
                    } else {
                        results.get(i).setSelected(false);
                    }
                }
            }
        });

    }

    @Override
    public void onStartedLongTask() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishedLongTask() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    public void refresh() {
        // Paging starts again from the first page, and the pull-to-refresh spinner stops when the
        // request's callback calls setRefreshing(false).
        eventsPage = 1;
        loadEvents(eventsPage, perPage);
        // Ended events are pruned on each refresh as well as on create.
        deletePastEvents();
    }

    public void deletePastEvents(){
        Calendar cal = Calendar.getInstance();
        // The cutoff is the same local time on the previous day. For example, at 10:00 it is 10:00
        // yesterday, and events whose endTime is earlier are deleted.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        final Date oneDayAgo = cal.getTime();

        realmManager.getInstance().executeTransactionAsync(realm -> {
            RealmResults<Event> pastEvents = realm.where(Event.class).lessThan("endTime", oneDayAgo).findAll();
            pastEvents.deleteAllFromRealm();
        });
    }

    public void setupCheckInSubject(){
        debounceOpenCheckInTabbedActivity
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    if (waitDialog != null) {
                        waitDialog.dismissAllowingStateLoss();
                    }

                    // Clears the completion flag so that a later onResume does not open check-in
                    // again.
                    Configuration.setPrefTicketsComplete(EventListActivity.this, false);
                    Intent checkInActivity = new Intent(EventListActivity.this, CheckInTabbedActivity.class);
                    // SINGLE_TOP reuses a check-in instance already at the top of the stack
                    // instead of stacking another.
                    checkInActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(checkInActivity);
                });
    }

    public void openCheckInTabbedActivity() {
        debounceOpenCheckInTabbedActivity.onNext(0);
    }

    private void setupToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.showOverflowMenu();
        setSupportActionBar(toolbar);
        // The built-in title is hidden because setTitle writes into the toolbar's own TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Overloads rather than overrides Activity.setTitle(CharSequence), so only calls with a String
     * reach the toolbar text.
     */
    public void setTitle(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        // Any item other than settings is logged and passed to the superclass.
        Log.e(TAG, "Unknown menu item clicked");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (errorTimer != null)
            errorTimer.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(getString(R.string.events));

        // A dialog left open from before the pause is closed on return.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }

        // If tickets finished while the activity was away, the debounced opener launches check-in.
        if (Configuration.getPrefTicketsComplete(this)) {
            openCheckInTabbedActivity();
        }
    }

    @Override
    public void onLinkClicked() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.create_event_link))));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and replaced by a confirmation. Confirming sends the user to the
            // home screen, and this activity is not finished.
            case KeyEvent.KEYCODE_BACK:
                confirmBackPress();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void confirmBackPress() {
        BasicDialog.showWarningDialog(EventListActivity.this, getString(R.string.confirm_close),
                new BasicDialog.OnClickListener() {
                    @Override
                    public void OnPositiveClick() {
                        minimizeApp();
                    }

                    @Override
                    public void OnNegativeClick() {
                        // Do nothing
                    }
                });
    }

    public void minimizeApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventsManager.unSubscribeAll();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus delivers to this activity only between onStart and onStop, so these non-sticky
        // update events are missed while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
