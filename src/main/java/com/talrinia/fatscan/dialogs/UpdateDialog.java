/*
 * Shows a non-cancelable upgrade prompt whose message and second button depend on two flags, with
 * forceUpgrade taking priority over showUpgrade. The upgrade button passes the context to
 * UpdateManager.openPlayStore.
 */
package com.talrinia.fatscan.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.talrinia.fatscan.R;
import com.talrinia.fatscan.utils.UpdateManager;

public class UpdateDialog {
    public static void showUpgradeDialog(final Context context, boolean forceUpgrade, boolean showUpgrade) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.upgrade);

        // When both flags are false, no message and no negative button are set, which leaves only
        // the title and the upgrade button.
        if (forceUpgrade) {
            builder.setMessage(R.string.upgrade_forced_text);
        } else if (showUpgrade) {
            builder.setMessage(R.string.upgrade_recommended_text);
        }

        builder.setCancelable(false);

        builder.setPositiveButton(R.string.upgrade, (dialog, which) ->
                new UpdateManager().openPlayStore(context));

        if (forceUpgrade) {
            // The close button is added only when the context is an Activity, because it needs one
            // to finish; otherwise a forced prompt offers only the upgrade button.
            if (context instanceof Activity) {
                builder.setNegativeButton(R.string.close_app, (dialog, which) -> {
                    Activity activity = (Activity) context;

                    // finishAffinity finishes this activity and those below it in the same task,
                    // while the older path finishes only this one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        activity.finishAffinity();
                    } else {
                        activity.finish();
                    }
                });
            }
        } else if (showUpgrade) {
            builder.setNegativeButton(R.string.not_now, (dialog, which) ->
                    dialog.dismiss());
        }

        builder.show();
    }
}
