package com.talrinia.fatscan.services;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.talrinia.fatscan.FatscanApplication;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.events.UpdateEvent;
import com.talrinia.fatscan.models.CheckInActionsWrapper;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.models.tickets.Ticket;
import com.talrinia.fatscan.models.tickets.TicketOption;
import com.talrinia.fatscan.models.tickets.TicketsBase;
import com.talrinia.fatscan.remote.checkIn.CheckInService;
import com.talrinia.fatscan.remote.tickets.TicketsService;
import com.talrinia.fatscan.utils.Configuration;
import com.talrinia.fatscan.utils.DateUtils;
import com.talrinia.fatscan.utils.modules.RealmManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Started service that downloads tickets and then check-in actions for every selected event. It
 * stops itself once every event's chain has finished or failed.
 */
public class InitialSyncService extends Service {
    /**
     * Every run logs under this tag, from the start of onFinish.
     */
    private static final String TAG = "InitialSyncService";

    /**
     * Set by the Dagger component at the start of beginTicketDownload and null before that.
     */
    @Inject
    TicketsService ticketsService;
    @Inject
    CheckInService checkinService;
    @Inject
    RealmManager realmManager;

    /**
     * Sent as per_page to the tickets endpoint; the next constant is sent as per_page to the
     * check-in endpoint.
     */
    private final int ticketsPerPage = 250;
    private final int actionsPerPage = 500;
    /**
     * Used both as the maximum number of page requests subscribed at once in concatMapEager and as
     * its prefetch.
     */
    private final int maximumConcurrency = 5;
    /** Selected events whose chain has not yet finished or failed. */
    private int eventsSyncing = 0;
    /**
     * Started in onCreate and quit in onDestroy; no work in this class is posted to it, because
     * the downloads run on Rx schedulers.
     */
    private HandlerThread thread;

    public InitialSyncService() {
    }

    @Override
    public void onCreate() {
        thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
    }

    @Override
    public void onDestroy() {
        thread.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command, including a sticky restart, runs a full pass and adds the selected
        // events to eventsSyncing again.
        beginTicketDownload();
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // never read, so the null intent of a restart changes nothing here.
        return START_STICKY;
    }

    /**
     * begin downloading of tickets
     */
    public void beginTicketDownload() {
        ((FatscanApplication) this.getApplication()).getApiComponent().inject(this);

        // The events and tickets queried below are live results of this instance, read on the
        // calling thread.
        Realm realm = realmManager.getInstance();
        RealmResults<Event> events = realm.where(Event.class)
                .equalTo("selected", true)
                .findAll();

        // With no selected events the counter stays 0, no chain starts and onFinish is never
        // called, so the service does not stop itself.
        if (events.size() > 0) {
            // Each event adds one chain, and onFinish subtracts one when that chain ends or fails.
            eventsSyncing += events.size();
            for (int i = 0; i < events.size(); i++) {
                Date updatedAfter = null;

                // Sorting descending puts the newest stored updatedAt at index 0, so only tickets
                // changed since then are requested.
                RealmResults<Ticket> tickets = realm.where(Ticket.class)
                        .equalTo("eventId", events.get(i).getId())
                        .sort("updatedAt", Sort.DESCENDING)
                        .findAll();

                if (tickets.size() > 0) {
                    updatedAfter = tickets.get(0).getUpdatedAt();
                }

                // With no stored tickets, or a null updatedAt on the newest one, the event's
                // creation date becomes the lower bound, as on the first sync of a new event.
                if (updatedAfter == null) {
                    updatedAfter = events.get(i).getCreatedDate();
                }

                // The first wave asks only for page 1, whose response gives the total page count.
                List<Integer> pages = new ArrayList<>();
                pages.add(1);

                fetchTickets(events.get(i).getId(), pages, updatedAfter);
            }
        }
    }

    /**
     * Requests the given pages concurrently but emits the responses in page order, and saves each
     * page's tickets. After the whole wave it decides whether more pages are needed. Example: wave
     * [1] reports currentPage 1 of totalPages 4, so the next wave is [2, 3, 4]; that wave's last
     * response has currentPage 4, which is not below 4, so the check-in download starts.
     */
    private void fetchTickets(String eventId, List<Integer> pages, Date updatedAfter) {
        Observable.just(pages)
                .flatMap(Observable::fromIterable)
                .concatMapEager(page -> getTicketsRx(eventId, page, updatedAfter), maximumConcurrency, maximumConcurrency)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnNext(res -> processTickets(eventId, res.getTickets()))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responses -> {
                    // The first response of the wave supplies totalPages, and the last response's
                    // currentPage is compared against it.
                    if (responses.get(0) != null && responses.get(responses.size() - 1).getCurrentPage() < responses.get(0).getTotalPages()) {
                        // we're not done - fetch some more
                        List<Integer> nextPages = new ArrayList<>();
                        int nextUp = responses.get(responses.size() - 1).getCurrentPage();
                        while (nextUp < responses.get(0).getTotalPages()) {
                            nextUp++;
                            nextPages.add(nextUp);
                        }

                        // Passing the same updatedAfter keeps every page of one sync filtered by
                        // the same date.
                        fetchTickets(eventId, nextPages, updatedAfter);

                    } else {
                        // finished!
                        beginCheckInActionsDownload(eventId);
                    }
                }, error -> {
                    // A page that still fails after its retry ends this event's sync. Check-in
                    // actions are then not downloaded.
                    Toast.makeText(this, this.getString(R.string.download_ticket_general_error), Toast.LENGTH_SHORT).show();
                    // onFinish still counts this event as done, so the other events' chains go on
                    // and the service can still stop.
                    onFinish();
                    error.printStackTrace();
                });
    }

    // processing the downloaded tickets
    private void processTickets(String eventId, List<Ticket> tickets) {
        // Saves one page's tickets one at a time, in list order, on the computation scheduler.
        // fetchTickets does not wait for these writes, and errors here are only printed, so they
        // never fail the download chain.
        Observable.just(tickets)
                .subscribeOn(Schedulers.computation())
                .concatMap(Observable::fromIterable)
                .doOnNext(ticket -> {
                    processTicket(ticket, eventId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                }, Throwable::printStackTrace);
    }

    /**
     * process ticket into Realm
     */
    private void processTicket(Ticket ticket, String eventId) {

        // This runs on a computation thread, so the instance obtained here is used and closed on
        // that same thread, as Realm instances are thread-confined.
        Realm realm = realmManager.getInstance();

        Event event = realm.where(Event.class)
                .equalTo("id", eventId).findFirst();

        Ticket existingTicket = realm.where(Ticket.class)
                .equalTo("id", ticket.getId()).findFirst();

        // Only new tickets, or tickets whose updatedAt text differs, are written. A null updatedAt
        // compares as the text "null".
        if (existingTicket == null || !String.valueOf(ticket.getUpdatedAt()).equals(String.valueOf(existingTicket.getUpdatedAt()))) {

            if (existingTicket != null) {
                // Carries the local check-in state over, because copyToRealmOrUpdate would
                // otherwise replace it with the downloaded values.
                ticket.setCheckedInAt(existingTicket.getCheckedInAt());
                ticket.setCheckedIn(existingTicket.isCheckedIn());
            }

            // A null part becomes the text "null"; for example, first name "Ann" with a null last
            // name gives "Ann null".
            ticket.setName(ticket.getFirstName() + " " + ticket.getLastName());

            TicketOption ticketOption = realm.where(TicketOption.class)
                    .equalTo("id", ticket.getTicketOptionId()).findFirst();

            // A ticket whose event or ticket option is not stored locally is skipped, not saved.
            if (event != null && ticketOption != null) {

                ticket.setEvent(event);
                ticket.setTicketOption(ticketOption);

                // copyToRealmOrUpdate inserts or replaces the row by primary key, with one
                // transaction per ticket.
                realm.executeTransaction(realm1 -> realm1.copyToRealmOrUpdate(ticket));
            }
        }
        realm.close();
    }

    private Observable<TicketsBase> getTicketsRx(String eventId, int page, Date updatedAfter) {
        // The auth token is read for each request. retry(1) resubscribes once, so a page fails its
        // wave only after two failed attempts.
        return ticketsService.loadLatestTicketsForEventRx(Configuration.getAuthenticationToken(this), eventId, page, ticketsPerPage, DateUtils.getUpdatedAfterAsString(updatedAfter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(1);
    }

    /*
    check in actions
     */
    private void beginCheckInActionsDownload(String eventId) {
        // lastId is taken from the stored event and stays fixed for every page of this run;
        // ProcessActionsService raises it only after the final page.
        List<Integer> pages = new ArrayList<>();
        pages.add(1);

        Realm realm = realmManager.getInstance();
        Event event = realm.where(Event.class)
                .equalTo("id", eventId).findFirst();

        fetchCheckInActions(eventId, pages, event.getLastId());
    }

    /**
     * Uses the same wave scheme as fetchTickets, with each page's metadata page and totalPages.
     * Each page is handed whole to ProcessActionsService, which applies it to tickets in the
     * background, so finishing here means every page was enqueued, not that the actions were
     * applied.
     */
    public void fetchCheckInActions(String eventId, List<Integer> pages, int lastId) {
        Observable.just(pages)
                .flatMap(Observable::fromIterable)
                .concatMapEager(page -> getCheckInActionsRx(eventId, page, lastId), maximumConcurrency, maximumConcurrency)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnNext(actionsPage -> {
                    // The page travels in the intent as a Serializable extra, and JobIntentService
                    // handles enqueued work one item at a time, in order.
                    Intent intent = new Intent(this, ProcessActionsService.class);
                    intent.putExtra(ProcessActionsService.EXTRA_ACTIONS_BASE, actionsPage);
                    ProcessActionsService.enqueueWork(this, intent);
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responses -> {
                    if (responses.get(0) != null && responses.get(responses.size() - 1).getMetaData().getPage() < responses.get(0).getMetaData().getTotalPages()) {
                        // we're not done - fetch some more
                        List<Integer> nextPages = new ArrayList<>();
                        int nextUp = responses.get(responses.size() - 1).getMetaData().getPage();
                        while (nextUp < responses.get(0).getMetaData().getTotalPages()) {
                            nextUp++;
                            nextPages.add(nextUp);
                        }

                        // The same lastId is passed on, so every wave of this run asks for actions
                        // after the same id.
                        fetchCheckInActions(eventId, nextPages, lastId);

                    } else {
                        // finished!
                        onFinish();
                    }
                }, error -> {
                    // A failed action download still ends this event's chain through onFinish.
                    Toast.makeText(this, this.getString(R.string.sync_ticket_general_error), Toast.LENGTH_SHORT).show();
                    onFinish();
                    error.printStackTrace();
                });
    }

    private Observable<CheckInActionsWrapper> getCheckInActionsRx(String eventId, int page, int lastId) {
        // retry(1) gives each page two attempts, as for tickets.
        return checkinService.checkInSyncFetchRx(eventId, page, actionsPerPage, lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(1);
    }


    /**
     * One event's chain finished or failed; the last one to end reports completion and stops.
     */
    private void onFinish() {
        Log.v(TAG, "OnFinish");
        // Pre-decrement: with two events, the first chain to end leaves 1 and returns, and the
        // second leaves 0 and continues.
        if (--eventsSyncing > 0) {
            return;
        }
        // UPDATE_INITIAL_DOWNLOAD at 100 reports completion. ProcessActionsService posts the same
        // value on the final page.
        EventBus.getDefault().post(new UpdateEvent(UpdateEvent.UPDATE_INITIAL_DOWNLOAD, 100f));
        // The service stops even if ProcessActionsService is still applying enqueued pages,
        // because that work runs as a separate job.
        stopSelf();
    }
}
