/*
 * Non-cancelable progress dialog fragment that shows a message and lets the caller replace it
 * while it is on screen. newInstance stores the message in the fragment arguments, onCreateDialog
 * reads it back into the message view, and update rewrites that view later.
 */
package com.talrinia.fatscan.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talrinia.fatscan.R;

public class CustomProgressDialog extends DialogFragment {
    public static final String TAG = "ProgressDialog";
    private static final String ARG_MESSAGE = "com.talrinia.customer.dialog.CustomProgressDialog.ARG_MESSAGE";

    TextView titleView;

    public static CustomProgressDialog newInstance(String detailsMessage) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_MESSAGE, detailsMessage);
        CustomProgressDialog fragment = new CustomProgressDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Does nothing until onCreateDialog has set titleView, so calls made before the dialog exists
     * are dropped.
     */
    public void update(String message) {
        if (titleView != null) {
            titleView.setText(message);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.custom_progress_dialog);
        // Both the back key and outside taps are blocked, so the dialog stays until the caller
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        titleView = dialog.findViewById(R.id.progress_message);
        titleView.setText(getArguments().getString(ARG_MESSAGE));

        return dialog;
    }
}
