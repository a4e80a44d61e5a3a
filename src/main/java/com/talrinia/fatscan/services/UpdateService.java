/*
 * Checks for an app update when started. onHandleIntent ignores the intent's contents and runs
 * appOpened, which builds a new UpdateManager and passes it a listener. A successful check posts
 * the response on the default EventBus as an AppUpdateEvent for any subscriber, while a failure is
 * only logged.
 */
package com.talrinia.fatscan.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.talrinia.fatscan.Listeners.UpdateListener;
import com.talrinia.fatscan.events.AppUpdateEvent;
import com.talrinia.fatscan.models.UpdateResponse;
import com.talrinia.fatscan.utils.UpdateManager;

import org.greenrobot.eventbus.EventBus;

public class UpdateService extends IntentService {

  public UpdateService() {
    super("UpdateService");
  }

  @Override
  protected void onHandleIntent(@Nullable final Intent intent) {
    appOpened();
  }

  private void appOpened() {
    Log.d("Update check", "attempted");
    final UpdateManager updateManager = new UpdateManager();
    updateManager.checkUpdate(this, new UpdateListener() {
      @Override
      public void onUpdateSuccess(final UpdateResponse updateResponse) {
        Log.d("Update check", "success");
        EventBus.getDefault().post(new AppUpdateEvent(updateResponse));
      }

      @Override
      public void OnUpdateFailure() {
        Log.d("Update check", "Failed");
      }
    });
  }
}
