/*
 * Gives typed access to the six views of the fragment_help layout: one TextView and five
 * AppCompatButtons. Callers get an instance either by inflating the layout through one of the
 * inflate overloads, or by wrapping an existing view with bind. Overloads that take no component
 * supply DataBindingUtil's default one and delegate to the deprecated versions, which name
 * R.layout.fragment_help.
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

public abstract class FragmentHelpBinding extends ViewDataBinding {
  @NonNull
  public final TextView appVersion;

  @NonNull
  public final AppCompatButton helpAboutButton;

  @NonNull
  public final AppCompatButton helpContactUsButton;

  @NonNull
  public final AppCompatButton helpFaqButton;

  @NonNull
  public final AppCompatButton helpPrivacyPolicyButton;

  @NonNull
  public final AppCompatButton helpTermsAndConditionsButton;

  /**
   * The five AppCompatButton parameters share one type, so only their position ties each to the
   * right field. A subclass that passed them out of order would still compile.
   */
  protected FragmentHelpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView appVersion, AppCompatButton helpAboutButton, AppCompatButton helpContactUsButton,
      AppCompatButton helpFaqButton, AppCompatButton helpPrivacyPolicyButton,
      AppCompatButton helpTermsAndConditionsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appVersion = appVersion;
    this.helpAboutButton = helpAboutButton;
    this.helpContactUsButton = helpContactUsButton;
    this.helpFaqButton = helpFaqButton;
    this.helpPrivacyPolicyButton = helpPrivacyPolicyButton;
    this.helpTermsAndConditionsButton = helpTermsAndConditionsButton;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. When root is null, the inflater ignores attachToRoot
    // and returns the unattached layout root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHelpBinding>inflateInternal(inflater, R.layout.fragment_help, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout parameters from fragment_help stay unapplied until
    // the caller adds the view to a container.
    return ViewDataBinding.<FragmentHelpBinding>inflateInternal(inflater, R.layout.fragment_help, null, false, component);
  }

  public static FragmentHelpBinding bind(@NonNull View view) {
    // Binds an existing view with the default component. The view is expected to be the root
    // inflated from fragment_help.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHelpBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHelpBinding)bind(component, view, R.layout.fragment_help);
  }
}
