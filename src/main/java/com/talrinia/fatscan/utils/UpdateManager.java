package com.talrinia.fatscan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.talrinia.fatscan.FatscanApplication;
import com.talrinia.fatscan.Listeners.UpdateListener;
import com.talrinia.fatscan.dialogs.UpdateDialog;
import com.talrinia.fatscan.models.UpdateResponse;
import com.talrinia.fatscan.remote.update.UpdateService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * Asks the backend whether this version should be upgraded, and shows the upgrade dialog.
 */
public class UpdateManager {

    @Inject
    UpdateService updateService;

    /**
     * Sends the app's label and version name. The listener is called on the main thread; a failed
     * call, or a version that cannot be read, reports OnUpdateFailure.
     */
    public void checkUpdate(Context context, UpdateListener updateListener) {
        ((FatscanApplication) context.getApplicationContext()).getApiComponent().inject(this);

        String version;
        try {
            version = AppConfiguration.getAppVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            updateListener.OnUpdateFailure();
            return;
        }

        updateService.checkForUpdate(AppConfiguration.getApplicationLabel(context), version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateListener::onUpdateSuccess, error -> {
                    updateListener.OnUpdateFailure();
                    error.printStackTrace();
                });
    }

    /**
     * Shows the dialog when the answer forces or recommends an upgrade.
     */
    public void shouldShowUpdate(Context context, UpdateResponse updateResponse) {
        if (updateResponse.isForced() || updateResponse.isRecommend()) {
            UpdateDialog.showUpgradeDialog(context, updateResponse.isForced(), updateResponse.isRecommend());
        }
    }

    /**
     * Opens this app's page in the store app.
     */
    public void openPlayStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
