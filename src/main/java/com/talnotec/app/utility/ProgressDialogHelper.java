/*
 * Shows a full-screen, undimmed loading overlay in a separate inner Dialog built from
 * loader_error_view, even though the class itself extends Dialog. startSimpleDialog shows only an
 * indeterminate spinner. startDonutDialog shows a percentage ring, an MB counter and a cancel
 * button that updateDonutProgress and setDialogMessage then drive. Each start method rebinds the
 * ButterKnife fields to its new inner dialog, so updates must follow a start call. The cancel
 * button and a Back key release both go to cancelClicked, which asks for confirmation unless the
 * transcoding flag is set, and then calls ProgressDialogHelperCallback.cancelUploadRequest.
 */
package com.talnotec.app.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.utility.animations.DonutProgress;

import java.text.DecimalFormat;

public class ProgressDialogHelper extends Dialog {

    private static final String TAG = "ProgressDialogHelper";

    /**
     * These fields are bound from the inner alertDialog's layout, not from this Dialog's own
     * content.
     */
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.donut_progress) DonutProgress donutProgress;
    @BindView(R.id.progress_text) TextView progressText;
    @BindView(R.id.error_image) ImageView errorImage;
    @BindView(R.id.cancel_button) Button cancelButton;
    @BindView(R.id.error_message_text) TextView errorMessage;
    @BindView(R.id.progress_message) TextView progressMessage;

    private Activity activity;
    private ProgressDialogHelperCallback callback;
    /**
     * When true, the MB counter is hidden and cancelling skips the confirmation prompt;
     * cancelDialog resets it to false.
     */
    private Boolean isTranscodingDialog = false;
    /**
     * The dialog actually shown; it is replaced on every start call, and cancelDialog closes the
     * latest one.
     */
    private Dialog alertDialog;
    /**
     * Two decimal places: 52,428,800 bytes becomes "50.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private AlertDialog cancellationDialog;

    public ProgressDialogHelper(Activity activity, ProgressDialogHelperCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    public void startSimpleDialog(int progressColor) {
        alertDialog = new Dialog(activity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.setContentView(R.layout.loader_error_view);
        // Rebinding here points every @BindView field, and the cancel button's @OnClick, at the
        // views of the dialog just created.
        ButterKnife.bind(this, alertDialog);

        errorImage.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.INVISIBLE);
        donutProgress.setVisibility(View.GONE);
        progressMessage.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

        // MULTIPLY tints the spinner's indeterminate drawable with the caller's colour.
        progressBar.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.VISIBLE);

        Window window = alertDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Removing the dim and making the background transparent leaves the screen underneath
        // visible around the loader.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
    }

    public void startDonutDialog(int message, Boolean visibility){

        alertDialog = new Dialog(activity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.setContentView(R.layout.loader_error_view);
        ButterKnife.bind(this, alertDialog);

        donutProgress.setVisibility(View.VISIBLE);
        progressMessage.setVisibility(View.VISIBLE);
        // setTranscodingDialog must be called before this method for the MB counter to be hidden.
        progressText.setVisibility(isTranscodingDialog ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        progressMessage.setText(message);
        // Each new upload dialog starts at 0 percent.
        donutProgress.setProgress(0);

        Window window = alertDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Acts only on the key-up half of a Back press, so one press triggers cancelClicked
            // once. Returning true there marks the event as handled; every other key goes on to
            // default handling.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                if(keyCode== KeyEvent.KEYCODE_BACK){
                    cancelClicked();
                    return true;
                }
            }
            return false;
        });

        alertDialog.show();
    }

    /**
     * The message always stays visible. True shows the ring; false hides it and shows the spinner,
     * tinted with the theme's colorAccent.
     */
    public void setProgressTextVisibility(Boolean visibility){
        progressMessage.setVisibility(View.VISIBLE);
        if (visibility) {
            donutProgress.setVisibility(View.VISIBLE);
        } else {
            donutProgress.setVisibility(View.GONE);
            progressBar.getIndeterminateDrawable().setColorFilter(Utils.themeAttributeToColor(R.attr.colorAccent, this.getContext()), PorterDuff.Mode.MULTIPLY);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void updateDonutProgress(int progress, int max) {
        // The 100L multiplier makes the product long, so large byte counts don't overflow int. For
        // example, 52,428,800 of 104,857,600 gives 50 and the text "50.00MB/100.00MB". A max of
        // zero or less gives 0 percent.
        long percentage = (max > 0) ? (progress * 100L / max) : 0;
        donutProgress.setProgress((int) percentage);
        progressText.setText(toMb(progress) + "MB/" + toMb(max) + "MB");
    }

    /**
     * Sets the ring directly from a value the caller has already computed.
     */
    public void updateDonutProgress(int progress) {
        donutProgress.setProgress(progress);
    }

    private String toMb(long size) {
        return decimalFormat.format(size * 1.0f / Constants.bytesInMegabyte);
    }

    /**
     * Closes any open confirmation prompt as well as the loader, and clears the transcoding flag
     * for the next use.
     */
    public void cancelDialog(){
        isTranscodingDialog = false;

        if (cancellationDialog != null) {
            cancellationDialog.cancel();
        }

        if(alertDialog != null) {
            alertDialog.cancel();
        }
    }

    /**
     * A new message closes any pending cancel confirmation before it is shown.
     */
    public void setDialogMessage(String message){
        if(cancellationDialog != null) {
            cancellationDialog.cancel();
        }

        progressMessage.setText(message);
    }

    /**
     * Reached from the cancel button through ButterKnife and from the Back key listener in
     * startDonutDialog.
     */
    @OnClick(R.id.cancel_button)
    public void cancelClicked(){
        if(!isTranscodingDialog){
            showCancelConfirmationDialog();
        } else {
            callback.cancelUploadRequest();
        }
    }


    private void showCancelConfirmationDialog() {
         // Each call builds a new prompt and overwrites the field, so cancelDialog and
         // setDialogMessage close only the latest one.
         cancellationDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.upload_cancel_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    if (callback != null) {
                        callback.cancelUploadRequest();
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                .create();

        cancellationDialog.show();
    }

    public void setTranscodingDialog(Boolean transcodingDialog) {
        isTranscodingDialog = transcodingDialog;
    }

    /**
     * Implemented by the uploading screen so that a confirmed cancel can stop the upload request.
     */
    public interface ProgressDialogHelperCallback {
        void cancelUploadRequest();
    }
}
