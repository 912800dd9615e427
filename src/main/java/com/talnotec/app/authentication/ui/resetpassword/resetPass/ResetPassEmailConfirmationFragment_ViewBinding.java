/*
 * Connects the fragment's annotated fields to views in the inflated layout and routes taps on the
 * reset button to resetMyPasswordAction. Each lookup by id fails if the view is missing or has the
 * wrong type. The button is also kept here so unbind can detach its listener. unbind clears every
 * bound field and that listener, and may run only once.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class ResetPassEmailConfirmationFragment_ViewBinding implements Unbinder {
  private ResetPassEmailConfirmationFragment target;

  private View resetMyPasswordView;

  @UiThread
  public ResetPassEmailConfirmationFragment_ViewBinding(
      final ResetPassEmailConfirmationFragment target, View source) {
    this.target = target;

    View view;
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'emailEditText'", EditText.class);
    // A single lookup serves both as the button field and as the click target.
    view = Utils.findRequiredView(source, R.id.reset_my_password, "field 'resetMyPasswordBtn' and method 'resetMyPasswordAction'");
    target.resetMyPasswordBtn = Utils.castView(view, R.id.reset_my_password, "field 'resetMyPasswordBtn'", Button.class);
    resetMyPasswordView = view;
    // Taps pass through ButterKnife's debouncing listener before reaching resetMyPasswordAction.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetMyPasswordAction();
      }
    });
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
    target.errorImageView = Utils.findRequiredViewAsType(source, R.id.error_icon_view, "field 'errorImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPassEmailConfirmationFragment target = this.target;
    // A second unbind throws; target is nulled right after the check so any later call sees the
    // cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.resetMyPasswordBtn = null;
    target.errorTextView = null;
    target.errorImageView = null;

    // Removing the listener stops the detached button from calling back into the fragment.
    resetMyPasswordView.setOnClickListener(null);
    resetMyPasswordView = null;
  }
}
