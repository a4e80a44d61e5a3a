/*
 * Base class for fragments that check in tickets from a hardware barcode scanner. When the
 * fragment starts, it asks the scanner to broadcast scans and registers a receiver for them. Each
 * scanned code is looked up among the tickets of the selected events in Realm. For a ticket not
 * yet checked in, a check-in action is recorded and a sync job is queued. Every result is shown in
 * a ScannerFeedbackDialog with a sound and an analytics event. The Realm instance, the
 * selected-events query and the sound pool are created in onViewCreated and closed or released in
 * onDestroyView, so subclasses may use realm only between those two calls.
 */
package com.talrinia.fatscan.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talrinia.fatscan.R;
import com.talrinia.fatscan.dialogs.ScannerFeedbackDialog;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.models.tickets.Ticket;
import com.talrinia.fatscan.models.tickets.TicketUtils;
import com.talrinia.fatscan.services.SyncCommitIntentService;
import com.talrinia.fatscan.utils.DateUtils;
import com.segment.analytics.Analytics;

import io.realm.Realm;
import io.realm.RealmResults;

public abstract class BaseFragment extends Fragment {
    public final String TAG = BaseFragment.class.getSimpleName();
    private final String ACTION_CONTENT_NOTIFY = "android.intent.action.CONTENT_NOTIFY";
    public Realm realm;
    /**
     * Live query over events flagged selected; findTicketByReference searches only these events.
     */
    protected RealmResults<Event> selectedEvents;
    private DataReceiver dataReceiver;
    private Unbinder unbinder;
    /**
     * The last barcode handled; a scan equal to it is ignored until the feedback dialog's
     * dismissal resets it.
     */
    private String previousBarcode;
    private ScannerFeedbackDialog scannerFeedbackDialog;

    /**
     * Static, so shared by every instance; each onViewCreated loads the sounds again and
     * overwrites these with ids from its own pool.
     */
    private static int soundPositive;
    private static int soundNegative;

    private SoundPool soundPool;
    /**
     * Becomes true on the first load callback; until then scans show feedback but play no sound.
     */
    private boolean soundPoolReady;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // getLayoutId is called here, so subclasses must return a valid layout id before any view
        // exists.
        final View view = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so onDestroyView can release the view bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that override onViewCreated must call super first, or realm and
        // selectedEvents are still null.
        realm = Realm.getDefaultInstance();
        selectedEvents = realm.where(Event.class).equalTo("selected", true).findAll();

        // SoundPool.Builder and AudioAttributes exist only from Lollipop on, so earlier versions
        // use the deprecated constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }

        // load is asynchronous: the returned ids are valid at once, but a sound can play only
        // after its load completes, which soundPoolReady tracks.
        soundPositive = soundPool.load(getActivity(), R.raw.correct, 1);
        soundNegative = soundPool.load(getActivity(), R.raw.incorrect, 1);

        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            soundPoolReady = true;
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // After this, realm, selectedEvents and any results queried through them cannot be used.
        realm.close();
        // onViewCreated builds a new pool for the next view.
        soundPool.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows the start and stop cycle, so scans are received only while the
        // fragment is started.
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    private void registerReceiver() {
        // Ask the hardware scanner to broadcast scanned barcodes
        Intent intent = new Intent("android.intent.action.BARCODE_NOTIFY");
        Bundle bundle = new Bundle();
        bundle.putString("COMPORT", "/dev/ttyO0");
        intent.putExtras(bundle);
        getActivity().sendBroadcast(intent);

        // The null check prevents a second registration if onStart runs again without a matching
        // onStop.
        if (dataReceiver == null) {
            dataReceiver = new DataReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_CONTENT_NOTIFY);
            getActivity().registerReceiver(dataReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (dataReceiver != null) {
            getActivity().unregisterReceiver(dataReceiver);
            // Cleared so the next registerReceiver creates and registers a fresh receiver.
            dataReceiver = null;
        }
    }

    private class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.d(TAG, "Scanned barcode");
            // Only the content action is handled, and the barcode text is read from its CONTENT
            // extra.
            if (intent.getAction().equals(ACTION_CONTENT_NOTIFY)) {
                String barcode = intent.getExtras().getString("CONTENT");
                Log.d(TAG, "Barcode = " + barcode);
                attemptCheckIn(barcode);
            }
        }
    }

    /**
     * Runs on the UI thread because it uses realm, which was opened on that thread, and shows
     * dialogs. For example, scanning code A for an unchecked ticket shows a success dialog,
     * records the check-in and queues a sync; scanning A again does nothing until the dialog's
     * dismissal resets previousBarcode.
     */
    public void attemptCheckIn(final String barcode) {
        getActivity().runOnUiThread(() -> {
            if (!barcode.equals(previousBarcode)) {
                Ticket ticket = findTicketByReference(barcode);
                // Stored whatever the lookup result, so repeated scans of an unknown code are
                // suppressed as well.
                previousBarcode = barcode;
                if (ticket != null) {
                    if (ticket.isCheckedIn()) {
                        showScanResponse(false, ticket);
                    } else {
                        showScanResponse(true, ticket);
                        // The check-in is recorded locally first, and then SyncCommitIntentService
                        // is queued to commit it.
                        TicketUtils.createCheckInAction(ticket, realm);
                        final Intent intent = new Intent(getContext(), SyncCommitIntentService.class);
                        SyncCommitIntentService.enqueueWork(getContext(), intent);
                    }
                } else {
                    showScanResponse(false, null);
                }
            }
        });
    }

    /**
     * Chooses the dialog text from the ticket. A valid ticket shows its name and option name. An
     * already checked-in ticket shows the check-in time. A null ticket shows the scan-failed title
     * with an empty message. Each case also sends one analytics track call.
     */
    public void showScanResponse(final boolean isValid, Ticket ticket) {
        if (ticket != null) {
            if (isValid) {
                scannerFeedbackDialog = ScannerFeedbackDialog
                        .newInstance(true, ticket.getName(), ticket.getTicketOption().getName());
                scannerFeedbackDialog.show(getActivity().getSupportFragmentManager(),
                        ScannerFeedbackDialog.TAG);
                Analytics.with(getActivity()).track("Fatscan Valid Scan");
            } else {
                scannerFeedbackDialog = ScannerFeedbackDialog.newInstance(false,
                        getString(R.string.already_checked_in),
                        DateUtils.getDateEventDetailsFormat(getActivity(), ticket.getCheckedInAt()));
                scannerFeedbackDialog.show(getActivity().getSupportFragmentManager(),
                        ScannerFeedbackDialog.TAG);
                Analytics.with(getActivity()).track("Fatscan Already Checked-in");
            }
        } else {
            scannerFeedbackDialog = ScannerFeedbackDialog.newInstance(false,
                    getString(R.string.scan_failed), "");
            scannerFeedbackDialog.show(getActivity().getSupportFragmentManager(),
                    ScannerFeedbackDialog.TAG);
            Analytics.with(getActivity()).track("Fatscan Invalid Ticket");
        }

        // The sound depends only on isValid, so an already checked-in ticket and an unknown code
        // both play the negative sound.
        if (isValid) {
            if (soundPoolReady) {
                soundPool.play(soundPositive, 1, 1, 1, 0, 1f);
            }
        } else {
            if (soundPoolReady) {
                soundPool.play(soundNegative, 1, 1, 1, 0, 1f);
            }
        }

        // Resetting on dismissal lets the same code be scanned again, and the dialog dismisses
        // itself after its display time.
        scannerFeedbackDialog.setOnDismissListener(() ->
            previousBarcode = "");
    }

    /**
     * Walks the selected events in result order and returns the first match from the first event
     * that has one. Tickets whose option has shouldHide set are never matched. Returns null when
     * nothing matches or no event is selected.
     */
    public Ticket findTicketByReference(String barcode) {
        for(Event event: selectedEvents) {
            RealmResults<Ticket> tickets = realm.where(Ticket.class)
                    .equalTo("eventId", event.getId())
                    .equalTo("ticketOption.shouldHide", false)
                    .equalTo("reference", barcode)
                    .findAll();

            if(tickets.size() > 0) {
                return tickets.get(0);
            }
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // Allows at most two sounds to play at once, compared with five in the older constructor.
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(2)
                .build();
    }

    @SuppressWarnings("deprecation")
    protected void createOldSoundPool() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * The layout that onCreateView inflates for the subclass.
     */
    protected abstract int getLayoutId();
}
