/*
 * Holds typed references to the seven views of the fragment_selected_album layout: an album image,
 * title and date texts, an empty-list text, the tracks RecyclerView, a MusicPlaybackView and the
 * SwipeRefreshLayout. Every inflate overload ends in ViewDataBinding.inflateInternal with this
 * layout id. When no component is passed, DataBindingUtil's default component is used. The bind
 * overloads cast the base-class bind result for a view that is already inflated. The concrete
 * subclass in this package finds the views and passes them to the protected constructor.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.music.widget.MusicPlaybackView;

public abstract class FragmentSelectedAlbumBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyTrackListText;

  @NonNull
  public final MusicPlaybackView musicView;

  @NonNull
  public final TextView selectedAlbumDate;

  @NonNull
  public final SimpleDraweeView selectedAlbumImageView;

  @NonNull
  public final TextView selectedAlbumTitle;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView tracksListView;

  /**
   * The argument order must match the call in the concrete subclass: after the three base-class
   * arguments, the views arrive in alphabetical order of their field names, starting with
   * emptyTrackListText and ending with tracksListView. Each one is stored unchanged in a final
   * field.
   */
  protected FragmentSelectedAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyTrackListText, MusicPlaybackView musicView, TextView selectedAlbumDate,
      SimpleDraweeView selectedAlbumImageView, TextView selectedAlbumTitle,
      SwipeRefreshLayout swipeRefreshLayout, RecyclerView tracksListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyTrackListText = emptyTrackListText;
    this.musicView = musicView;
    this.selectedAlbumDate = selectedAlbumDate;
    this.selectedAlbumImageView = selectedAlbumImageView;
    this.selectedAlbumTitle = selectedAlbumTitle;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tracksListView = tracksListView;
  }

  @NonNull
  public static FragmentSelectedAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the four-argument overload, so both paths share
    // one inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectedAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root. When it is false, root only
    // supplies layout params.
    return ViewDataBinding.<FragmentSelectedAlbumBinding>inflateInternal(inflater, R.layout.fragment_selected_album, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelectedAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectedAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the caller gets a detached root and must add it
    // to a container itself.
    return ViewDataBinding.<FragmentSelectedAlbumBinding>inflateInternal(inflater, R.layout.fragment_selected_album, null, false, component);
  }

  public static FragmentSelectedAlbumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectedAlbumBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed on fragment_selected_album, so a view from another layout does not yield
    // a binding of this type.
    return (FragmentSelectedAlbumBinding)bind(component, view, R.layout.fragment_selected_album);
  }
}
