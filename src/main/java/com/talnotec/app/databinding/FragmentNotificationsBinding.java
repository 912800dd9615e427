/*
 * Holds typed references to the three views of the fragment_notifications layout: a message text,
 * a swipe-to-refresh container and a RecyclerView. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id. When no component is given, they pass
 * DataBindingUtil's default component. The bind overloads attach to a view that was already
 * inflated from the same layout. The class is abstract, so the instance returned is a subclass
 * that passes the views in through the protected constructor.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnotec.app.R;

public abstract class FragmentNotificationsBinding extends ViewDataBinding {
  @NonNull
  public final TextView noNotificationsMessage;

  @NonNull
  public final SwipeRefreshLayout notificationFragmentSwipeToRefresh;

  @NonNull
  public final RecyclerView notificationRecyclerView;

  /**
   * _localFieldCount goes to the base class, which uses it for the observable fields it tracks.
   * The three views are stored once in final fields, so a binding keeps pointing at the views it
   * was built with for its whole life.
   */
  protected FragmentNotificationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView noNotificationsMessage, SwipeRefreshLayout notificationFragmentSwipeToRefresh,
      RecyclerView notificationRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noNotificationsMessage = noNotificationsMessage;
    this.notificationFragmentSwipeToRefresh = notificationFragmentSwipeToRefresh;
    this.notificationRecyclerView = notificationRecyclerView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and delegates, so this overload and the four-argument one end in
    // the same inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNotificationsBinding>inflateInternal(inflater, R.layout.fragment_notifications, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the parentless overload below, with the default component filled in.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a root that has no parent, and no container
    // layout params are applied to it.
    return ViewDataBinding.<FragmentNotificationsBinding>inflateInternal(inflater, R.layout.fragment_notifications, null, false, component);
  }

  public static FragmentNotificationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotificationsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding through the fragment_notifications layout id, and the
    // cast assumes the view came from that layout.
    return (FragmentNotificationsBinding)bind(component, view, R.layout.fragment_notifications);
  }
}
