/*
 * Shows a borderless confirm-or-cancel dialog and reports the choice to an optional callback
 * before closing. ButterKnife.bind in onCreate, which must follow setContentView, fills the two
 * button fields and routes their clicks to the two handlers. Each handler calls the callback if
 * one was given and then dismisses.
 */
package com.talnotec.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;

public class WarningDialog extends Dialog {
    @BindView(R.id.delete_yes) Button confirmDelete;
    @BindView(R.id.delete_cancel) Button cancelDelete;
    private final ActionCallback callback;
    public WarningDialog(@NonNull Context context, ActionCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog_warning);
        // Tapping outside closes the dialog without either callback method running.
        setCanceledOnTouchOutside(true);
        ButterKnife.bind(this);
        Window window = getWindow();
        if (window != null) {
            // Full width and a transparent background let the layout's own shape show instead of
            // the default dialog frame.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    @OnClick(R.id.delete_yes)
    void confirmDeleteAction() {
        // A null callback is allowed; the dialog then just closes.
        if (callback != null) {
            callback.onConfirm();
        }
        dismiss();
    }
    @OnClick(R.id.delete_cancel)
    void cancelDeleteAction() {
        if (callback != null) {
            callback.onCancel();
        }
        dismiss();
    }

    public interface ActionCallback {
        void onConfirm();

        void onCancel();
    }
}
