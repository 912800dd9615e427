/*
 * Holds direct references to the four views of the fragment_email_code_confirmation layout, and
 * offers static factories that either inflate that layout or attach to a copy of it that is
 * already inflated. Each inflate and bind overload without a component argument forwards to its
 * deprecated twin with DataBindingUtil's default component. That twin then hands the layout id to
 * ViewDataBinding, which builds the concrete binding. The view fields are final and set once by
 * the constructor, so callers can read them as soon as inflate or bind returns.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnotec.app.R;

public abstract class FragmentEmailCodeConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final TextView bottomTextView;

  @NonNull
  public final AppCompatButton continueButton;

  @NonNull
  public final TextView emailConfirmationText;

  @NonNull
  public final AppCompatButton openEmailButton;

  /**
   * Subclasses pass in views that have already been found in the layout. The local field count
   * tells the base class how many observable fields it must track.
   */
  protected FragmentEmailCodeConfirmationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView bottomTextView, AppCompatButton continueButton,
      TextView emailConfirmationText, AppCompatButton openEmailButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTextView = bottomTextView;
    this.continueButton = continueButton;
    this.emailConfirmationText = emailConfirmationText;
    this.openEmailButton = openEmailButton;
  }

  @NonNull
  public static FragmentEmailCodeConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEmailCodeConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. With false, root only supplies
    // layout parameters and the caller adds the view itself.
    return ViewDataBinding.<FragmentEmailCodeConfirmationBinding>inflateInternal(inflater, R.layout.fragment_email_code_confirmation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEmailCodeConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEmailCodeConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the layout parameters on the root of
    // fragment_email_code_confirmation are not applied until the view joins a container.
    return ViewDataBinding.<FragmentEmailCodeConfirmationBinding>inflateInternal(inflater, R.layout.fragment_email_code_confirmation, null, false, component);
  }

  public static FragmentEmailCodeConfirmationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEmailCodeConfirmationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentEmailCodeConfirmationBinding)bind(component, view, R.layout.fragment_email_code_confirmation);
  }
}
