/*
 * Holds a typed reference to the single container LinearLayout of the item_no_content layout. All
 * inflate overloads end in ViewDataBinding.inflateInternal with this layout id, using
 * DataBindingUtil's default component when none is given. The bind overloads attach to an already
 * inflated view. The abstract class receives its one view from a subclass through the protected
 * constructor.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnotec.app.R;

public abstract class ItemNoContentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout noContentContainer;

  /**
   * Stores the container once in a final field. _localFieldCount tells the base class how many
   * observable fields the subclass tracks.
   */
  protected ItemNoContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout noContentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noContentContainer = noContentContainer;
  }

  @NonNull
  public static ItemNoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and forwards, so every inflate path shares the same
    // inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing root with attachToRoot false makes root supply layout params, for example for a
    // RecyclerView row, without adding the view to it.
    return ViewDataBinding.<ItemNoContentBinding>inflateInternal(inflater, R.layout.item_no_content, root, attachToRoot, component);
  }

  @NonNull
  public static ItemNoContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the item's root layout params from the file are not resolved against any
    // container.
    return ViewDataBinding.<ItemNoContentBinding>inflateInternal(inflater, R.layout.item_no_content, null, false, component);
  }

  public static ItemNoContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNoContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind finding a binding made for item_no_content.
    return (ItemNoContentBinding)bind(component, view, R.layout.item_no_content);
  }
}
