package com.talrinia.fatscan.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.talrinia.fatscan.FatscanApplication;
import com.talrinia.fatscan.events.SyncEvent;
import com.talrinia.fatscan.events.UpdateEvent;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.models.events.EventUtils;
import com.talrinia.fatscan.models.tickets.Ticket;
import com.talrinia.fatscan.models.tickets.TicketOption;
import com.talrinia.fatscan.models.tickets.TicketsBase;
import com.talrinia.fatscan.remote.tickets.TicketsService;
import com.talrinia.fatscan.utils.Configuration;
import com.talrinia.fatscan.utils.DateUtils;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Downloads tickets updated since the newest stored ticket of each selected event, merges them
 * into Realm, and reports progress and completion over EventBus.
 */
public class SyncTicketService extends JobIntentService {
  /**
   * Must differ from the 1001 used by SyncFetchIntentService.
   */
  static final int JOB_ID = 1002;
  private static final String TAG = "SyncTickets";
  @Inject
  TicketsService ticketsService;
  Realm realm;
  private final int ticketsPerPage = 250;
  private boolean isInitialDownload;
  /**
   * These are floats so the progress percentage is computed without integer division.
   */
  private float totalTicketCount = 0;
  private float currentTicketCount = 0;
  /**
   * Set when a page request fails, so an initial download is not recorded as complete.
   */
  private boolean downloadFailed;

  @Override
  protected void onHandleWork(@NonNull final Intent intent) {
    isInitialDownload = intent.getBooleanExtra("initialDownload", false);
    // One service instance may handle several jobs, so each starts from zero.
    totalTicketCount = 0;
    currentTicketCount = 0;
    downloadFailed = false;

    // init realm
    realm = Realm.getDefaultInstance();

    // init dependency injection
    ((FatscanApplication) getApplication()).getApiComponent().inject(this);

    // get all selected events
    final RealmResults<Event> selectedEvents = realm.where(Event.class)
        .equalTo("selected", true)
        .findAll();

    // The summed count is the denominator for the progress percentage sent from loadTickets.
    for (final Event event : selectedEvents) {
      totalTicketCount += EventUtils.getTotalTicketCount(event);
    }

    // if we are doing an initial download send to analytics
    if (isInitialDownload) {
      Analytics.with(this).track("Fatscan Start Download",
          new Properties().putValue("Events", selectedEvents.size())
              .putValue("Tickets", totalTicketCount));
    }

    // run the call to get the tickets
    if (selectedEvents.size() > 0) {
      for (int i = 0; i < selectedEvents.size(); i++) {
        Date date = null;
        // get the latest ticket
        final RealmResults<Ticket> latestTicket = realm.where(Ticket.class)
            .equalTo("eventId", selectedEvents.get(i).getId())
            .sort("updatedAt", Sort.DESCENDING)
            .findAll();

        // if the latest ticket is not null get updated at date to send to server, else we have no
        // tickets so should get the latest from the beginning of time
        if (latestTicket.size() > 0) {
          // The results are sorted newest first, so index 0 holds the latest updatedAt. It becomes
          // the updated-after cutoff for every page of this event.
          date = latestTicket.get(0).getUpdatedAt();
        }

        // Pages start at 1. loadTickets fetches the following pages itself before returning.
        loadTickets(selectedEvents.get(i).getId(), 1, date);
      }
    }

    // notify that tickets were updated
    EventBus.getDefault().post(new UpdateEvent(UpdateEvent.UPDATE_HEADER));

    // notify that ticket syncing has ended
    EventBus.getDefault().post(new SyncEvent(SyncEvent.SYNC_TICKETS_FETCH));

    // if we are doing an initial download and its finished send an analytic and mark the
    // tickets download as complete
    if (isInitialDownload && !downloadFailed) {
      // A failed page request leaves the download incomplete, so completion is recorded only
      // when every page arrived.
      Configuration.setPrefTicketsComplete(this, true);
      // 100 marks the end. Intermediate percentages are only posted for pages that are not the
      // last.
      EventBus.getDefault().post(new UpdateEvent(UpdateEvent.UPDATE_INITIAL_DOWNLOAD, 100));
      // send analytics that we finished downloading
      Analytics.with(this).track("Fatscan Download Complete",
          new Properties().putValue("Events", selectedEvents.size()).putValue("Tickets",
              currentTicketCount));
    }

    realm.close();
  }

  public static void enqueueWork(final Context context, final Intent work) {
    enqueueWork(context, SyncTicketService.class, JOB_ID, work);
  }

  /**
   * Fetches one page and calls itself for the next one. The same date is passed on, so all pages
   * use one cutoff.
   */
  public void loadTickets(final String eventId, final int page, final Date date) {
    final Call<TicketsBase> call = ticketsService.loadLatestTicketsForEvent(
        Configuration.getAuthenticationToken(this), eventId,
        page, ticketsPerPage, DateUtils.getUpdatedAfterAsString(
            date));

    try {
      final Response<TicketsBase> response = call.execute();
      if (response.isSuccessful() && response.body() != null) {

        // Collects only new or changed tickets whose event and ticket option are already stored
        // locally.
        final List<Ticket> newTickets = new ArrayList<>();
        Log.v(TAG, Integer.toString(response.body().getTickets().size()));

        // get the event the tickets belong to
        final RealmResults<Event> events = realm.where(Event.class)
            .equalTo("id",
                eventId)
            .findAll();

          for (final Ticket ticket : response.body().getTickets()) {
            // updatedAt values are compared through Date.toString, which has one-second
            // resolution. A change within the same second counts as unchanged and is skipped.
            final RealmResults<Ticket> existingTicket = realm.where(Ticket.class)
                .equalTo("id",
                    ticket.getId()).findAll();

            // if the ticket doesn't exist, or its updated at date differs from the stored one, we add the ticket to the list to commit
            if (existingTicket.size() == 0 ||
                (existingTicket.size() > 0 && !String.valueOf(ticket.getUpdatedAt())
                    .equals
                        (String.valueOf(existingTicket.get(
                            0).getUpdatedAt())))) {


              // keep the locally stored checked in data
              if (existingTicket.size() > 0) {
                // copyToRealmOrUpdate overwrites every field, so the local check-in state is
                // copied onto the server copy to keep scans made on this device.
                ticket.setCheckedInAt(existingTicket.get(0).getCheckedInAt());
                ticket.setCheckedIn(existingTicket.get(0).isCheckedIn());
              }
              // create complete name
              ticket.setName(ticket.getFirstName() + " " + ticket.getLastName());
              // get ticket option and set it
              final RealmResults<TicketOption> ticketOption = realm.where(TicketOption.class)
                  .equalTo("id",
                      ticket.getTicketOptionId())
                  .findAll();
              // make sure the event and ticket option exist
              if (events.size() > 0 && ticketOption.size() > 0) {
                // set ticket data and then commit to realm
                ticket.setEvent(events.get(0));
                // Tickets whose event or ticket option is missing locally are dropped for this
                // run.
                ticket.setTicketOption(ticketOption.get(0));
                newTickets.add(ticket);
              }
            }
          }

        // One transaction per page. copyToRealmOrUpdate matches existing rows by primary key and
        // replaces them.
        realm.executeTransaction(new Realm.Transaction() {
          @Override
          public void execute(final Realm realm) {
            realm.copyToRealmOrUpdate(newTickets);
          }
        });


        // Counts every ticket received, including skipped ones, so progress follows pages
        // downloaded rather than tickets stored.
        currentTicketCount += response.body().getTickets().size();

        // if it is the last response
        if (response.body().getCurrentPage() >= response.body().getTotalPages()) {
          // if there were new tickets then reload adapter
          if (newTickets.size() > 0) {
            // refresh tickets on client facing
            EventBus.getDefault().post(new UpdateEvent(UpdateEvent.UPDATE_TICKETS));
          }

        } else {
          if (isInitialDownload) {
            // send a percentage update
            final float percentage = (100F / totalTicketCount) * currentTicketCount;
            EventBus.getDefault().post(new UpdateEvent(UpdateEvent.UPDATE_INITIAL_DOWNLOAD, percentage));
          }
          // else start tickets fetch of next page
          loadTickets(eventId, page + 1, date);
        }
      } else {
        Log.v(TAG, "load tickets not successful");
        downloadFailed = true;
      }
    } catch (final IOException e) {
      e.printStackTrace();
      downloadFailed = true;
    }
  }
}
