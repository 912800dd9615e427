/*
 * View binding for the fragment_login_with_email layout: a LinearLayout root with email and
 * password fields, a log-in button, a forgot-password TextView and a nested error layout. bind
 * resolves the children in a fixed order and wraps the included error view in its own
 * ErrorViewBinding. A missing view in either layout stops construction with an exception.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnotec.app.R;

public final class FragmentLoginWithEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText emailText;

  /**
   * Binding for the included error view, which gives access to its icon and text through one
   * field.
   */
  @NonNull
  public final ErrorViewBinding errorLayout;

  @NonNull
  public final TextView forgotPasswordButton;

  @NonNull
  public final Button logInButton;

  @NonNull
  public final EditText passwordText;

  private FragmentLoginWithEmailBinding(@NonNull LinearLayout rootView, @NonNull EditText emailText,
      @NonNull ErrorViewBinding errorLayout, @NonNull TextView forgotPasswordButton,
      @NonNull Button logInButton, @NonNull EditText passwordText) {
    this.rootView = rootView;
    this.emailText = emailText;
    this.errorLayout = errorLayout;
    this.forgotPasswordButton = forgotPasswordButton;
    this.logInButton = logInButton;
    this.passwordText = passwordText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginWithEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginWithEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and uses parent only for layout params; with attachToParent true the
    // parent must be non-null before addView.
    View root = inflater.inflate(R.layout.fragment_login_with_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginWithEmailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.email_text;
      EditText emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      // The included layout's root is found here as a plain View, and its own children are checked
      // in the next step.
      id = R.id.error_layout;
      View errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }
      // ErrorViewBinding.bind throws by itself if the icon or text view is missing, and that
      // exception passes straight through without this method's message.
      ErrorViewBinding binding_errorLayout = ErrorViewBinding.bind(errorLayout);

      id = R.id.forgot_password_button;
      TextView forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.log_in_button;
      Button logInButton = ViewBindings.findChildViewById(rootView, id);
      if (logInButton == null) {
        break missingId;
      }

      id = R.id.password_text;
      EditText passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the root cast needs a LinearLayout.
      return new FragmentLoginWithEmailBinding((LinearLayout) rootView, emailText, binding_errorLayout,
          forgotPasswordButton, logInButton, passwordText);
    }
    // Only the first missing id is reported, in the order email, error layout, forgot password,
    // log in, password.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
