/*
 * Holds typed references to the views of the live_feed_broadcast_activity layout, whose root is a
 * ConstraintLayout. Besides the stream container, background and player, the close button, a drag
 * view and the RecyclerView, it holds a gifts overlay made of two background views and a fragment
 * container. The included comment input bar is exposed as its own LiveCommentInputBarBinding, not
 * as a raw view. Every inflate overload ends in ViewDataBinding.inflateInternal with the layout id
 * and DataBindingUtil's default component unless one is given. The bind overloads cast the
 * base-class bind result for an already inflated view.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.R;

public abstract class LiveFeedBroadcastActivityBinding extends ViewDataBinding {
  /**
   * Plain View fields have no widget type. They are used only as areas or backgrounds, for example
   * to receive taps.
   */
  @NonNull
  public final View giftsBackgroundTappableView;

  @NonNull
  public final View giftsBackgroundView;

  @NonNull
  public final FragmentContainerView giftsFragmentContainer;

  @NonNull
  public final ImageView liveFeedCloseButton;

  /**
   * A nested binding, so code reaches the input bar's views through this field's own fields, for
   * example liveFeedCommentInputBar.giftButton.
   */
  @NonNull
  public final LiveCommentInputBarBinding liveFeedCommentInputBar;

  @NonNull
  public final View liveFeedDragView;

  /**
   * A FragmentContainerView, so the player is a fragment added by the host, not a view created in
   * this layout.
   */
  @NonNull
  public final FragmentContainerView liveFeedPlayer;

  @NonNull
  public final RecyclerView liveFeedRecyclerView;

  /**
   * This is the layout's root. The concrete subclass fills it from slot 0 of its mapped views.
   */
  @NonNull
  public final ConstraintLayout liveFeedRootLayout;

  @NonNull
  public final View liveFeedStreamBackground;

  @NonNull
  public final FrameLayout liveFeedStreamContainer;

  /**
   * After the three base-class arguments, the views come in alphabetical order of field name. The
   * concrete subclass's super call must list them in exactly this order.
   */
  protected LiveFeedBroadcastActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View giftsBackgroundTappableView, View giftsBackgroundView,
      FragmentContainerView giftsFragmentContainer, ImageView liveFeedCloseButton,
      LiveCommentInputBarBinding liveFeedCommentInputBar, View liveFeedDragView,
      FragmentContainerView liveFeedPlayer, RecyclerView liveFeedRecyclerView,
      ConstraintLayout liveFeedRootLayout, View liveFeedStreamBackground,
      FrameLayout liveFeedStreamContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.giftsBackgroundTappableView = giftsBackgroundTappableView;
    this.giftsBackgroundView = giftsBackgroundView;
    this.giftsFragmentContainer = giftsFragmentContainer;
    this.liveFeedCloseButton = liveFeedCloseButton;
    this.liveFeedCommentInputBar = liveFeedCommentInputBar;
    this.liveFeedDragView = liveFeedDragView;
    this.liveFeedPlayer = liveFeedPlayer;
    this.liveFeedRecyclerView = liveFeedRecyclerView;
    this.liveFeedRootLayout = liveFeedRootLayout;
    this.liveFeedStreamBackground = liveFeedStreamBackground;
    this.liveFeedStreamContainer = liveFeedStreamContainer;
  }

  @NonNull
  public static LiveFeedBroadcastActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and forwards, so the overloads share one inflateInternal
    // call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.live_feed_broadcast_activity, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LiveFeedBroadcastActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates live_feed_broadcast_activity and returns the binding created for
    // it. attachToRoot decides whether the root is added to the given parent.
    return ViewDataBinding.<LiveFeedBroadcastActivityBinding>inflateInternal(inflater, R.layout.live_feed_broadcast_activity, root, attachToRoot, component);
  }

  @NonNull
  public static LiveFeedBroadcastActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parentless overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.live_feed_broadcast_activity, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LiveFeedBroadcastActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root's layout params from the file are not resolved against a
    // container.
    return ViewDataBinding.<LiveFeedBroadcastActivityBinding>inflateInternal(inflater, R.layout.live_feed_broadcast_activity, null, false, component);
  }

  public static LiveFeedBroadcastActivityBinding bind(@NonNull View view) {
    // Adds the default component and forwards to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LiveFeedBroadcastActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind works from the live_feed_broadcast_activity layout id, and the cast assumes
    // the view came from it.
    return (LiveFeedBroadcastActivityBinding)bind(component, view, R.layout.live_feed_broadcast_activity);
  }
}
