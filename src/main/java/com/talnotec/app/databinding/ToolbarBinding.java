/*
 * Holds typed references to the five views of the toolbar layout and offers static ways to get
 * them. inflate builds the views from R.layout.toolbar, while bind wraps a view tree that already
 * exists. Each overload without a component argument passes DataBindingUtil.getDefaultComponent()
 * on, so every path ends in inflateInternal or bind with the same layout id. A concrete subclass
 * fills the view fields through the protected constructor.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnotec.app.R;

public abstract class ToolbarBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView fanPostButton;

  @NonNull
  public final AppCompatImageView menuButton;

  @NonNull
  public final TextView notificationNumberTextView;

  @NonNull
  public final AppCompatTextView toolbarHomeSymbol;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Receives views that were already located in the layout; the local field count goes to
   * ViewDataBinding as the number of observed local fields it must track.
   */
  protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView fanPostButton, AppCompatImageView menuButton,
      TextView notificationNumberTextView, AppCompatTextView toolbarHomeSymbol,
      TextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fanPostButton = fanPostButton;
    this.menuButton = menuButton;
    this.notificationNumberTextView = notificationNumberTextView;
    this.toolbarHomeSymbol = toolbarHomeSymbol;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the toolbar is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ToolbarBinding>inflateInternal(inflater, R.layout.toolbar, root, attachToRoot, component);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false builds the toolbar detached and without parent layout
    // parameters, so the caller must add it to a container.
    return ViewDataBinding.<ToolbarBinding>inflateInternal(inflater, R.layout.toolbar, null, false, component);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static ToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from R.layout.toolbar; the layout id lets the
    // library choose the matching concrete binding.
    return (ToolbarBinding)bind(component, view, R.layout.toolbar);
  }
}
