/*
 * Shows a two-button AlertDialog with a message, optionally under an inflated warning title, and
 * reports the user's choice to an OnClickListener. Each overload without button labels takes the
 * ok and cancel labels from string resources and passes them on to the full overload. The full
 * overloads attach the button handlers, show the dialog, and only then tint both buttons, because
 * the buttons are looked up on the shown dialog.
 */
package com.talrinia.fatscan.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.talrinia.fatscan.R;

public class BasicDialog {

    /**
     * A null listener still gives a working dialog: both buttons then just close it.
     */
    public static void showDialog(Context context, String message, final OnClickListener listener) {
        showDialog(context, message, context.getString(R.string.ok), context.getString(R.string.cancel), listener);
    }

    public static void showDialog(Context context, String message, String okText, String cancelText, final OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setMessage(message);
        // The cancel handler notifies the listener before dismissing, while the ok handler below
        // dismisses first and then notifies.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, (dialogInterface, which) -> {
            if (listener != null) {
                listener.OnNegativeClick();
            }
            dialogInterface.dismiss();
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, (dialogInterface, which) -> {
            dialogInterface.dismiss();
            if (listener != null) {
                listener.OnPositiveClick();
            }
        });
        dialog.show();
        // The buttons are fetched after show() because an AlertDialog builds its button views when
        // it is shown; getButton can return null before that, which the checks below allow for.
        Button negB = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button posB = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (negB != null) {
            negB.setTextColor(ContextCompat.getColor(context, R.color.fat_blue));
        }
        if (posB != null) {
            posB.setTextColor(ContextCompat.getColor(context, R.color.fat_blue));
        }
    }

    public static void showWarningDialog(Context context, String message, final OnClickListener listener) {
        showWarningDialog(context, message, context.getString(R.string.ok), context.getString(R.string.cancel), listener);
    }

    /**
     * Same as showDialog, except that the inflated warning layout replaces the standard title
     * area.
     */
    public static void showWarningDialog(Context context, String message, String okText, String cancelText, final OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so no container's layout params apply to the title view's
        // root.
        View titleLayout = inflater.inflate(R.layout.view_dialog_warning_title, null);

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCustomTitle(titleLayout);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, (dialogInterface, which) -> {
            if (listener != null) {
                listener.OnNegativeClick();
            }
            dialogInterface.dismiss();
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, (dialogInterface, which) -> {
            dialogInterface.dismiss();
            if (listener != null) {
                listener.OnPositiveClick();
            }
        });
        dialog.show();
        Button negB = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button posB = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (negB != null) {
            negB.setTextColor(ContextCompat.getColor(context, R.color.fat_blue));
        }
        if (posB != null) {
            posB.setTextColor(ContextCompat.getColor(context, R.color.fat_blue));
        }
    }

    /**
     * Each method runs only when its own button is tapped; no cancel listener is set, so the
     * listener hears nothing when the dialog is closed by the back key.
     */
    public interface OnClickListener {
        void OnPositiveClick();

        void OnNegativeClick();
    }
}
