/*
 * Shows an error message with an optional title in a dialog built from ErrorDialogLayoutBinding,
 * whose OK button dismisses it by default. Create it through newInstance, because the constructor
 * is private, then call displayError to set the texts and show the dialog in one call.
 */
package com.talnotec.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.talnotec.app.databinding.ErrorDialogLayoutBinding;

/** A card with a title, a message and an OK button that closes it. */
public class ErrorDialog extends Dialog {

    private final ErrorDialogLayoutBinding binding;

    private ErrorDialog(@NonNull Context context) {
        super(context);
        // Must precede setContentView, since window features can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = ErrorDialogLayoutBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        binding.errorOkButton.setOnClickListener(v -> dismiss());
    }

    public static ErrorDialog newInstance(Context context) {
        return new ErrorDialog(context);
    }

    public void displayError(String message) {
        setErrorMessage(message);
        show();
    }

    public void displayError(String title, String message) {
        // The title set here persists, and the one-argument displayError leaves whatever title is
        // already shown.
        setTitleMessage(title);
        displayError(message);
    }

    public void setErrorMessage(String message) {
        binding.errorMessage.setText(message);
    }

    public void setTitleMessage(String title) {
        binding.errorTitle.setText(title);
    }

    /**
     * Replaces the dismiss listener set in the constructor, so OK no longer closes the dialog
     * unless the new listener does.
     */
    public void setOkButtonOnClickListener(View.OnClickListener listener) {
        binding.errorOkButton.setOnClickListener(listener);
    }
}
