/*
 * Shows a Snackbar over the content view of the activity given at construction, for the long
 * duration unless the caller passes another Snackbar length.
 */
package com.talnotec.app.utility;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarHelper {

    private final Activity activity;

    public SnackbarHelper(Activity activity) {
        this.activity = activity;
    }

    public void showSnackBarWithText(String text) {
        showSnackBarWithText(text, Snackbar.LENGTH_LONG);
    }

    public void showSnackBarWithText(String text, int length) {
        Snackbar.make(activity.findViewById(android.R.id.content), text, length).show();
    }
}
