/*
 * Lists the ticket options of the selected events through a LimitAdapter. It starts an async Realm
 * query for all ticket options. Each time the results change, the shared list is rebuilt with only
 * the options whose event is selected, and the adapter is refreshed. While started, it also
 * listens on the EventBus and refreshes the adapter on UPDATE_HEADER events.
 */
package com.talrinia.fatscan.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.talrinia.fatscan.R;
import com.talrinia.fatscan.activities.BaseActivity;
import com.talrinia.fatscan.adapters.LimitAdapter;
import com.talrinia.fatscan.events.UpdateEvent;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.models.tickets.TicketOption;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LimitTypeFragment extends BaseFragment {
    /**
     * Hides BaseFragment's public TAG inside this class, so logs written here use this class's
     * name.
     */
    private final String TAG = LimitTypeFragment.class.getSimpleName();
    /**
     * The adapter is given this same list instance, so rebuilding it in place is how new data
     * reaches the list view.
     */
    private List<TicketOption> ticketOptionList;
    private LimitAdapter adapter;

    RealmResults<TicketOption> ticketOptions;

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ticketOptionList = new ArrayList<>();
        // The async query starts out empty; the change listener fires when the results load and
        // again on later changes.
        ticketOptions = realm.where(TicketOption.class).findAllAsync();
        ticketOptions.addChangeListener(ticketOptionCallback);

        adapter = new LimitAdapter(
                        requireActivity(),
                        realm,
                        ticketOptionList,
                        ((BaseActivity) requireActivity()).scannerHideTicketSalesBrandIds()
        );

        ListView limitListView = view.findViewById(R.id.listView);
        limitListView.setAdapter(adapter);

        Log.v("LimitTypeAdapter", "size: " + Integer.toString(adapter.getCount()));
    }

    private RealmChangeListener ticketOptionCallback = new RealmChangeListener() {
        @Override
        public void onChange(final Object o) {
            updateTicketOptions(ticketOptions);
            adapter.notifyDataSetChanged();
            Log.v(TAG, Integer.toString(ticketOptions.size()));
        }
    };

    // Keeps only the ticket options whose event is selected
    private void updateTicketOptions(RealmResults<TicketOption> ticketOptions) {
        // Cleared and refilled rather than replaced, so the adapter keeps a reference to the
        // current list.
        ticketOptionList.clear();
        for (TicketOption option : ticketOptions) {
            // One query per option; an option whose event id matches no stored event is dropped.
            RealmResults<Event> events = realm.where(Event.class).equalTo("id", option.getEventId()).findAll();
            if (events.size() > 0) {
                Event event = events.get(0);
                if (event.isSelected()) {
                    ticketOptionList.add(option);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent updateEvent) {
        // Other update types are ignored, and the null check covers events that arrive before the
        // adapter is built.
        if (updateEvent.getUpdateType() == UpdateEvent.UPDATE_HEADER) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while the fragment is started, matching the unregister call in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_limit_type;
    }
}
