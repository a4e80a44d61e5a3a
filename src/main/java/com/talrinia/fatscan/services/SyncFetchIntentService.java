/*
 * Downloads check-in actions from the server for every event marked selected in Realm and passes
 * each page to ProcessActionsService. onHandleWork opens a Realm instance, injects checkInService,
 * then calls fetchCheckInBatch from page 1 with the event's stored last id. That method fetches
 * synchronously and recurses page by page. Only after the final page does it store the server's
 * new last id through the shared Realm instance, which onHandleWork closes once every event is
 * done.
 */
package com.talrinia.fatscan.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.talrinia.fatscan.FatscanApplication;
import com.talrinia.fatscan.models.CheckInActionsWrapper;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.models.events.EventUtils;
import com.talrinia.fatscan.remote.checkIn.CheckInService;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

public class SyncFetchIntentService extends JobIntentService {
  static final int JOB_ID = 1001;
  private static final String TAG = "SyncFetch";

  @Inject
  CheckInService checkInService;

  private final int fetchPerPage = 200;
  private Realm realm;

  @Override
  protected void onHandleWork(@NonNull final Intent intent) {
    // get realm instance
    realm = Realm.getDefaultInstance();

    // init dependency injection
    ((FatscanApplication) getApplication()).getApiComponent().inject(this);

    // get all selected events
    final RealmResults<Event> selectedEvents = realm.where(Event.class)
        .equalTo("selected", true)
        .findAll();

    // run the call to get the check in data
    if (selectedEvents.size() > 0) {
      for (final Event event : selectedEvents) {
        // fetch check in sync for event
        fetchCheckInBatch(event.getId(), 1,
            event.getLastId());
      }
    }

    // Closed only after every recursive fetch has returned, because fetchCheckInBatch writes the
    // last id through this instance.
    realm.close();
  }

  public static void enqueueWork(final Context context, final Intent work) {
    enqueueWork(context, SyncFetchIntentService.class, JOB_ID, work);
  }

  public void fetchCheckInBatch(final String eventId, final int page, final int lastId) {
    final Call<CheckInActionsWrapper> call = checkInService.checkInSyncFetch(eventId,
        page, fetchPerPage,
        lastId);
    try {
      final Response<CheckInActionsWrapper> response = call.execute();

      if (response.isSuccessful() && response.body() != null) {

        final Intent processActionsIntent = new Intent(this,
            ProcessActionsService.class);
        processActionsIntent.putExtra(ProcessActionsService.EXTRA_ACTIONS_BASE, response.body());
        ProcessActionsService.enqueueWork(this, processActionsIntent);

        // check if need another fetch
        if (response.body().getMetaData().getPage() < response.body().getMetaData()
            .getTotalPages()) {
          // lastId stays the same on every page, so all pages of one sync are read from the same
          // starting point. With totalPages 3, pages 1 and 2 recurse and page 3 stores the new
          // last id.
          fetchCheckInBatch(eventId, page + 1, lastId);
        } else {
          EventUtils.updateLastId(eventId, response.body().getMetaData().getLastId(), realm);
        }

      }

    } catch (final IOException e) {
      // A network failure ends the chain for this event without updating its last id, so the next
      // run starts again from the old one.
      Log.v(TAG, "failed");
      e.printStackTrace();
    }
  }
}
