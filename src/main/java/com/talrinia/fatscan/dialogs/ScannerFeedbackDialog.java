/*
 * Shows a short success or failure result for one scan, choosing the layout from a validity flag
 * and filling the title and message from fragment arguments. Building the dialog starts a timer
 * that dismisses it after showFor milliseconds, and the user may also close it by touch or back.
 * Each dismissal is passed on to the optional OnDismissListener, and onStop dismisses the dialog
 * and clears any pending timer callbacks.
 */
package com.talrinia.fatscan.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talrinia.fatscan.R;

public class ScannerFeedbackDialog extends DialogFragment implements DialogInterface.OnDismissListener {
    public interface OnDismissListener {
        void OnDismiss();
    }
    public static final String TAG = "ScannerDialog";
    private static final String ARG_TITLE = "com.talrinia.customer.dialog.ScannerFeedbackDialog.ARG_TITLE";
    private static final String ARG_MESSAGE = "com.talrinia.customer.dialog.ScannerFeedbackDialog.ARG_MESSAGE";
    private static final String ARG_VALID = "com.talrinia.customer.dialog.ScannerFeedbackDialog.ARG_VALID";

    /**
     * Display time in milliseconds: 2000 keeps the result on screen for two seconds unless it is
     * closed sooner.
     */
    private final int showFor = 2000;
    private Handler responseTimer;
    private Dialog dialog;
    private OnDismissListener onDismissListener;

    public void setOnDismissListener(final OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public static ScannerFeedbackDialog newInstance(Boolean isValid, String title, String message) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_MESSAGE, message);
        arguments.putBoolean(ARG_VALID, isValid);
        ScannerFeedbackDialog fragment = new ScannerFeedbackDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.dialog);

        // true selects the success layout and false the invalid one; both layouts must contain the
        // scanner_response_title and scanner_response_message views.
        if (getArguments().getBoolean(ARG_VALID)) {
            dialog.setContentView(R.layout.view_scanner_response_success);
        } else {
            dialog.setContentView(R.layout.view_scanner_response_invalid);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView title = dialog.findViewById(R.id.scanner_response_title);
        title.setText(getArguments().getString(ARG_TITLE));

        TextView message = dialog.findViewById(R.id.scanner_response_message);
        message.setText(getArguments().getString(ARG_MESSAGE));

        // The timer starts when the dialog is built, not when it first appears on screen.
        hideScanResponse(showFor);

        // Routes the dialog's dismissal to this fragment's onDismiss, which in turn calls
        // onDismissListener.
        dialog.setOnDismissListener(this);

        return dialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.OnDismiss();
        }
    }

    private void hideScanResponse(int showFor) {
        // A Handler created without a Looper uses the calling thread's looper, here the thread
        // that runs onCreateDialog.
        responseTimer = new Handler();
        responseTimer.postDelayed(() -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        }, showFor);
    }

    @Override
    public void onStop() {
        super.onStop();
        dialog.dismiss();
        if (responseTimer != null) {
            // Passing null removes every pending callback and message, so the delayed dismiss
            // cannot run after the fragment stops.
            responseTimer.removeCallbacksAndMessages(null);
        }
    }
}
