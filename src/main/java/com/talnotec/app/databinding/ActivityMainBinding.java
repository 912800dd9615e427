/*
 * Gives typed access to five id-bearing views of the activity_main layout: the fragment container,
 * the drawer, the music card and its image, and the toolbar. Every static inflate and bind method
 * ends in ViewDataBinding with R.layout.activity_main and uses the default binding component when
 * none is passed. They return the concrete subclass that ViewDataBinding builds.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnotec.app.R;
import com.talnotec.app.main.navigation.ToolbarView;
import com.talnotec.app.main.widget.DrawerLayoutWithSwipeControl;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContainer2;

  @NonNull
  public final DrawerLayoutWithSwipeControl homeFeedDrawerLayout;

  @NonNull
  public final CardView musicPlayingContainer;

  @NonNull
  public final ImageView musicPlayingImageViewActivity;

  @NonNull
  public final ToolbarView toolbarLayout;

  /**
   * The subclass finds the view references and passes them in; they are stored once and stay
   * final.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer2, DrawerLayoutWithSwipeControl homeFeedDrawerLayout,
      CardView musicPlayingContainer, ImageView musicPlayingImageViewActivity,
      ToolbarView toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer2 = fragmentContainer2;
    this.homeFeedDrawerLayout = homeFeedDrawerLayout;
    this.musicPlayingContainer = musicPlayingContainer;
    this.musicPlayingImageViewActivity = musicPlayingImageViewActivity;
    this.toolbarLayout = toolbarLayout;
  }

  /**
   * Passes the default binding component on to the four-argument form.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated tree stays
    // unattached.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root is not attached to any container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_main, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  /**
   * view should be the root of an activity_main layout, because the lookup is keyed by that layout
   * id.
   */
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The general bind result is cast to this type, which matches because the lookup uses
    // R.layout.activity_main.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
