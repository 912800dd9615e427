/*
 * Wires InvitationCodeFragment's fields and send-button click handler to views in the inflated
 * layout, and undoes that wiring in unbind. Each lookup must find the view with the expected type,
 * otherwise binding fails with an exception that names the field.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class InvitationCodeFragment_ViewBinding implements Unbinder {
  private InvitationCodeFragment target;

  /**
   * Holds the send button so unbind can remove its click listener after the fragment fields are
   * cleared.
   */
  private View view2131362525;

  public InvitationCodeFragment_ViewBinding(final InvitationCodeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.send_invitation_code_button, "field 'sendInvitationCodeButton' and method 'onSendButtonClicked'");
    target.sendInvitationCodeButton = Utils.castView(view, R.id.send_invitation_code_button, "field 'sendInvitationCodeButton'", Button.class);
    view2131362525 = view;
    // The debouncing listener drops rapid repeat taps before they reach onSendButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendButtonClicked();
      }
    });
    target.invitationCodeEditText = Utils.findRequiredViewAsType(source, R.id.invitation_code_input, "field 'invitationCodeEditText'", EditText.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, com.talnotec.aliciamadison.R.id.error_text_view, "field 'errorTextView'", TextView.class);
    target.errorImageView = Utils.findRequiredViewAsType(source, com.talnotec.aliciamadison.R.id.error_icon_view, "field 'errorImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    InvitationCodeFragment target = this.target;
    // unbind may run only once; a second call finds the target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendInvitationCodeButton = null;
    target.invitationCodeEditText = null;
    target.errorTextView = null;
    target.errorImageView = null;

    // Removing the listener keeps the button from holding a reference to the fragment after
    // unbinding.
    view2131362525.setOnClickListener(null);
    view2131362525 = null;
  }
}
