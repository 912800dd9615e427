/*
 * Connects SetNewPasswordFragment's annotated fields to views in its layout and sends taps on the
 * confirm button to setConfirmButtonAction. Each lookup by id fails if the view is missing or has
 * the wrong type, so the layout must contain all seven views. The confirm button is also kept here
 * so unbind can remove its click listener. unbind nulls every bound field and may run only once.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class SetNewPasswordFragment_ViewBinding implements Unbinder {
  private SetNewPasswordFragment target;

  private View confirmPasswordView;

  @UiThread
  public SetNewPasswordFragment_ViewBinding(final SetNewPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.confirmationCode = Utils.findRequiredViewAsType(source, R.id.code_confirmation_view_from_new_password, "field 'confirmationCode'", EditText.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.new_pass_edit_text, "field 'newPassword'", EditText.class);
    target.repeatPassword = Utils.findRequiredViewAsType(source, R.id.repeat_pass_edit_text, "field 'repeatPassword'", EditText.class);
    // A single lookup serves both as the button field and as the click target.
    view = Utils.findRequiredView(source, R.id.confirmation_reset_pass_button, "field 'confirmPasswordButton' and method 'setConfirmButtonAction'");
    target.confirmPasswordButton = Utils.castView(view, R.id.confirmation_reset_pass_button, "field 'confirmPasswordButton'", Button.class);
    confirmPasswordView = view;
    // Taps pass through ButterKnife's debouncing listener before reaching setConfirmButtonAction.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setConfirmButtonAction();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
    target.errorImageView = Utils.findRequiredViewAsType(source, R.id.error_icon_view, "field 'errorImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetNewPasswordFragment target = this.target;
    // A second unbind throws; target is nulled right after the check so any later call sees the
    // cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmationCode = null;
    target.newPassword = null;
    target.repeatPassword = null;
    target.confirmPasswordButton = null;
    target.mProgressBar = null;
    target.errorTextView = null;
    target.errorImageView = null;

    // Removing the listener stops the detached button from calling back into the fragment.
    confirmPasswordView.setOnClickListener(null);
    confirmPasswordView = null;
  }
}
