/*
 * Shows a bare progress spinner on a transparent window that back presses and outside taps can't
 * close, so code must dismiss it.
 */
package com.talnotec.app.dialogs;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/** A spinner over the screen while a request runs. */
public class LoadingAlertDialog extends AlertDialog {

    public LoadingAlertDialog(Context context) {
        super(context);
        setView(new ProgressBar(context));
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void showDialog() {
        // Skips show when already visible, so repeated calls don't show it twice.
        if (!isShowing()) {
            show();
        }
    }
}
