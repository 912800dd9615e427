/*
 * Shows one of three small dialogs for a video and reports the user's choice through one of two
 * listener interfaces. Two of the dialogs confirm switching a video between free and premium, and
 * the third asks for a video title. A caller first sets a context and a listener, then calls a
 * show method. Each show builds a new plain Dialog from that context, binds this object's views
 * and handlers to it with ButterKnife, and displays it. The handlers are marked optional because
 * each layout holds only some of the bound IDs.
 */
package com.talnotec.app.main.videos;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Optional;

import com.talnotec.app.R;

public class VideoInteractorDialog extends DialogFragment {
    /**
     * Used to build each Dialog. It is set by whichever setter ran last and must be set before
     * either show method runs.
     */
    private Context context;
    private Dialog dialog;
    /**
     * The confirm handlers check this listener, and the done and title-cancel handlers check
     * videoTitleDialogListener. A null listener makes the matching buttons do nothing and leaves
     * the dialog open.
     */
    private SubscriptionContentActionListener dialogActionListener;
    private VideoTitleDialogListener videoTitleDialogListener;
    @BindView(R.id.video_title_text)
    EditText videoTitle;
    @BindView(R.id.done_button)
    View doneButton;

    public void setSubscriptionContentActionListener(Context context, SubscriptionContentActionListener dialogActionListener) {
        this.context = context;
        this.dialogActionListener = dialogActionListener;
    }

    public void setVideoTitleDialogListener(Context context, VideoTitleDialogListener videoTitleDialogListener) {
        this.context = context;
        this.videoTitleDialogListener = videoTitleDialogListener;
    }

    /**
     * rate must not be null, since equals is called on it. "0" picks the premium layout and any
     * other value picks the free one; for example, "1" shows alert_dialog_video_free.
     */
    public void showFreeOrPremiumDialog(String rate) {
        if (rate.equals("0")) {
            setUpDialog(R.layout.alert_dialog_video_premium);
        } else {
            setUpDialog(R.layout.alert_dialog_video_free);
        }
        dialog.show();
    }

    public void showRequestTitleDialog() {
        setUpDialog(R.layout.alert_dialog_set_video_title);
        dialog.show();
    }

    /**
     * Each call replaces the dialog field with a fresh Dialog and rebinds to it, so the handlers
     * act on the latest dialog. Binding follows setContentView because the views are looked up in
     * the content just set.
     */
    private void setUpDialog(Integer layout) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        ButterKnife.bind(this, dialog);
        Window window = dialog.getWindow();
        // Full-width, wrap-height sizing and a transparent window background are applied after the
        // content is set, leaving the layout to draw its own background.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shared by the cancel buttons of both rate layouts; it closes the dialog without notifying
     * any listener.
     */
    @Optional
    @OnClick({R.id.make_premium_cancel, R.id.make_free_cancel})
    public void cancelButtonClicked() {
        dialog.dismiss();
    }

    @Optional
    @OnClick({R.id.make_premium_confirm, R.id.make_free_confirm})
    public void setConfirmOnClickListener() {
        // With no listener set, the click is ignored and the dialog stays open.
        if (dialogActionListener != null) {
            dialogActionListener.dialogConfirmClicked();
            dialog.cancel();
        }
    }

    @Optional
    @OnClick(R.id.done_button)
    public void setDoneOnClickListener() {
        if (videoTitleDialogListener != null) {
            // Line breaks become spaces and outer whitespace is dropped, so "  My\nTrip " is
            // reported as "My Trip".
            videoTitleDialogListener.titleDialogConfirmClicked(videoTitle.getText().toString().replace("\n", " ").trim());
            dialog.dismiss();
        }
    }

    @Optional
    @OnClick(R.id.cancel_button)
    public void setCancelButtonClickListener() {
        // Only dismisses when a title listener is set.
        if (videoTitleDialogListener != null) {
            dialog.dismiss();
        }
    }

    @Optional
    @OnTextChanged(value = R.id.video_title_text, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        String title = videoTitle.getText() == null ? null : videoTitle.getText().toString();
        // A null, empty or all-whitespace title keeps Done disabled: "   " disables it, while " a"
        // enables it.
        boolean enabled = !TextUtils.isEmpty(title) && title.trim().length() > 0;
        doneButton.setEnabled(enabled);
    }

    public interface SubscriptionContentActionListener {
        void dialogConfirmClicked();
    }

    public interface VideoTitleDialogListener {
        void titleDialogConfirmClicked(String videoTitle);
    }
}
