/*
 * Exposes the views of the fragment_home_feed layout as final fields. These include an
 * AppBarLayout with a CollapsingToolbarLayout, a SwipeRefreshLayout, a RecyclerView, a
 * ProgressBar, three RelativeLayouts and two nested ItemNoContentBinding objects. Instances come
 * from the inflate overloads, which build the layout from R.layout.fragment_home_feed, or from
 * bind, which attaches to a root that is already inflated. The overloads without a component
 * forward DataBindingUtil's default component. Unlike the other fields, noContent and
 * noContentHeader are bindings in their own right, so their child views are reached through a
 * second field access.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnotec.app.R;
import com.talnotec.app.main.homefeed.TalnoTecIcon;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class FragmentHomeFeedBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView bandHomeFeedImageView;

  @NonNull
  public final TalnoTecIcon bandProfilePictureLayout;

  @NonNull
  public final RelativeLayout buttonsHeader;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final RecyclerView commentsRecyclerView;

  @NonNull
  public final View debugView;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final RelativeLayout headerNoContent;

  @NonNull
  public final SwipeRefreshLayout homeFeedSwipeToRefresh;

  @NonNull
  public final AppCompatButton makeAPostButton;

  /**
   * A binding for an included layout rather than a view, so its views are read through its own
   * fields. noContentHeader below has the same type, so mixing up the two still compiles.
   */
  @NonNull
  public final ItemNoContentBinding noContent;

  @NonNull
  public final ItemNoContentBinding noContentHeader;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton shareTheAppArtistButton;

  /**
   * The fifteen parameters follow field order, and several share a type: RelativeLayout three
   * times, AppCompatButton twice and ItemNoContentBinding twice. For those, position is the only
   * thing tying each argument to its field.
   */
  protected FragmentHomeFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, ImageView bandHomeFeedImageView,
      TalnoTecIcon bandProfilePictureLayout, RelativeLayout buttonsHeader,
      CollapsingToolbarLayout collapsingToolbar, RecyclerView commentsRecyclerView,
      View debugView, RelativeLayout header, RelativeLayout headerNoContent,
      SwipeRefreshLayout homeFeedSwipeToRefresh, AppCompatButton makeAPostButton,
      ItemNoContentBinding noContent, ItemNoContentBinding noContentHeader, ProgressBar progressBar,
      AppCompatButton shareTheAppArtistButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.bandHomeFeedImageView = bandHomeFeedImageView;
    this.bandProfilePictureLayout = bandProfilePictureLayout;
    this.buttonsHeader = buttonsHeader;
    this.collapsingToolbar = collapsingToolbar;
    this.commentsRecyclerView = commentsRecyclerView;
    this.debugView = debugView;
    this.header = header;
    this.headerNoContent = headerNoContent;
    this.homeFeedSwipeToRefresh = homeFeedSwipeToRefresh;
    this.makeAPostButton = makeAPostButton;
    this.noContent = noContent;
    this.noContentHeader = noContentHeader;
    this.progressBar = progressBar;
    this.shareTheAppArtistButton = shareTheAppArtistButton;
  }

  @NonNull
  public static FragmentHomeFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Pass attachToRoot false when a container will add the view later, because adding a view that
    // already has a parent throws an IllegalStateException.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeFeedBinding>inflateInternal(inflater, R.layout.fragment_home_feed, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so layout parameters on the root of fragment_home_feed are not
    // applied until the view joins a container.
    return ViewDataBinding.<FragmentHomeFeedBinding>inflateInternal(inflater, R.layout.fragment_home_feed, null, false, component);
  }

  public static FragmentHomeFeedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeFeedBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding type to produce for the view. The cast
    // expects that the view came from fragment_home_feed.
    return (FragmentHomeFeedBinding)bind(component, view, R.layout.fragment_home_feed);
  }
}
