/*
 * Lists the tickets of the selected event, sorted by name and leaving out hidden ticket options,
 * and switches to an empty screen when the list has nothing to show. onViewCreated runs one
 * database query and hands the results to TicketAdapter. Text typed in the search box is filtered
 * through the adapter, and an UpdateEvent of type UPDATE_TICKETS re-checks the count. The fragment
 * receives bus events only between onStart and onStop.
 */
package com.talrinia.fatscan.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.talrinia.fatscan.R;
import com.talrinia.fatscan.adapters.TicketAdapter;
import com.talrinia.fatscan.events.UpdateEvent;
import com.talrinia.fatscan.models.tickets.Ticket;
import com.talrinia.fatscan.views.ClearableEditText;
import com.talrinia.fatscan.views.EventEmptyScreenView;
import com.segment.analytics.Analytics;

import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TicketListFragment extends BaseFragment {
    private final String TAG = "TicketListFragment";

    private TicketAdapter adapter;

    @BindView(R.id.ticket_switcher)
    ViewSwitcher ticketsSwitcher;
    @BindView(R.id.empty_screen_view)
    EventEmptyScreenView emptyScreenView;

    @BindView(R.id.ticketSearchView)
    ClearableEditText searchView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ticket_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyScreenView.setShouldLink(false);

        // The dotted field names follow links to the related event and ticket option, and the
        // returned results stay live as the database changes.
        RealmResults<Ticket> realmResults = realm.where(Ticket.class)
                .equalTo("event.selected", true)
                .equalTo("ticketOption.shouldHide", false)
                .sort("name")
                .findAll();

        adapter = new TicketAdapter(getActivity(), realm,realmResults);

        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Returning true consumes each long press, so a long press has no further effect.
        listView.setOnItemLongClickListener((adapterView, v, i, l) -> true);

        // Clearing the search box only records an analytics event here.
        searchView.setOnClearListener(() -> Analytics.with(getActivity()).track("Clear Ticket Search"));

        shouldShowEmptyView();
    }

    /**
     * Runs no new query: it logs the adapter's count and updates the empty view, and it does
     * nothing before onViewCreated has created the adapter.
     */
    public void queryTickets(){
        if(adapter != null){
            Log.v(TAG,String.valueOf(adapter.getCount()));
            shouldShowEmptyView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent updateEvent){
        // Only UPDATE_TICKETS triggers a refresh. Other types are ignored.
        if(updateEvent.getUpdateType() == UpdateEvent.UPDATE_TICKETS) queryTickets();
    }

    /**
     * Runs after each text change, because the binding calls it from afterTextChanged.
     */
    @OnTextChanged(value = R.id.ticketSearchView, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onSearchTextChanged(CharSequence s) {
        // The adapter receives the full current text after each edit, not just the change.
        adapter.filter(getContext(),s.toString());
    }

    public void shouldShowEmptyView() {
        // Switcher child 0 is shown for one or more tickets and child 1 for a count of zero.
        if(adapter.getCount() > 0){
            ticketsSwitcher.setDisplayedChild(0);
        }else{
            ticketsSwitcher.setDisplayedChild(1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so updates that arrive
        // while the fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
