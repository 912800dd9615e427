/*
 * Gives typed access to the error dialog layout's card root, icon, title, message and OK button.
 * The static inflate and bind overloads pass R.layout.error_dialog_layout to ViewDataBinding and
 * fill in the default binding component when the caller passes none. They return the concrete
 * subclass built there.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnotec.app.R;

public abstract class ErrorDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CardView errorCardView;

  @NonNull
  public final AppCompatImageView errorIcon;

  @NonNull
  public final AppCompatTextView errorMessage;

  @NonNull
  public final AppCompatButton errorOkButton;

  @NonNull
  public final AppCompatTextView errorTitle;

  /**
   * Parameters come in the order card, icon, message, button, title, and the subclass must pass
   * its slots in that order.
   */
  protected ErrorDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView errorCardView, AppCompatImageView errorIcon, AppCompatTextView errorMessage,
      AppCompatButton errorOkButton, AppCompatTextView errorTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorCardView = errorCardView;
    this.errorIcon = errorIcon;
    this.errorMessage = errorMessage;
    this.errorOkButton = errorOkButton;
    this.errorTitle = errorTitle;
  }

  @NonNull
  public static ErrorDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.error_dialog_layout, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ErrorDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, the parent only lends layout parameters.
    return ViewDataBinding.<ErrorDialogLayoutBinding>inflateInternal(inflater, R.layout.error_dialog_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ErrorDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the card is left unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.error_dialog_layout, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ErrorDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ErrorDialogLayoutBinding>inflateInternal(inflater, R.layout.error_dialog_layout, null, false, component);
  }

  /**
   * view should be the root of an error_dialog_layout, because the lookup is keyed by that layout
   * id.
   */
  public static ErrorDialogLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ErrorDialogLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast matches because the lookup uses R.layout.error_dialog_layout.
    return (ErrorDialogLayoutBinding)bind(component, view, R.layout.error_dialog_layout);
  }
}
