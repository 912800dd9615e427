/*
 * Holds a typed reference to the single AppCompatTextView in the no_internet_connection layout.
 * All inflate overloads end in ViewDataBinding.inflateInternal with that layout id, using
 * DataBindingUtil's default component when none is passed. The bind overloads cast the base-class
 * bind result for a view already inflated from this layout. The abstract class gets its view from
 * a subclass through the protected constructor.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnotec.app.R;

public abstract class NoInternetConnectionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView noInternetConnectionText;

  /**
   * Stores the text view once in a final field. _localFieldCount is passed to the base class for
   * the observable fields the subclass tracks.
   */
  protected NoInternetConnectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView noInternetConnectionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noInternetConnectionText = noInternetConnectionText;
  }

  @NonNull
  public static NoInternetConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.no_internet_connection, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static NoInternetConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params and the caller adds the view
    // itself.
    return ViewDataBinding.<NoInternetConnectionBinding>inflateInternal(inflater, R.layout.no_internet_connection, root, attachToRoot, component);
  }

  @NonNull
  public static NoInternetConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parentless overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.no_internet_connection, null, false, component)
   */
  @NonNull
  @Deprecated
  public static NoInternetConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and no attach give a detached root whose layout params are not resolved
    // against any container.
    return ViewDataBinding.<NoInternetConnectionBinding>inflateInternal(inflater, R.layout.no_internet_connection, null, false, component);
  }

  public static NoInternetConnectionBinding bind(@NonNull View view) {
    // Fills in the default component before binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static NoInternetConnectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the base bind finding a binding tied to no_internet_connection for this
    // view.
    return (NoInternetConnectionBinding)bind(component, view, R.layout.no_internet_connection);
  }
}
