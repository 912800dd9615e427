/*
 * Binds three fields of a VideosListFragment (the video list, its swipe-to-refresh layout and the
 * empty-list message) to views found inside a source view, and sets them back to null on unbind.
 * The constructor runs on the UI thread.
 */
package com.talnotec.app.main.videos;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class VideosListFragment_ViewBinding implements Unbinder {
  private VideosListFragment target;

  @UiThread
  public VideosListFragment_ViewBinding(VideosListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when the id is absent from source.
    target.videosRecyclerView = Utils.findRequiredViewAsType(source, R.id.youtube_video_player_recycler_view, "field 'videosRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noVideosMessage = Utils.findRequiredViewAsType(source, R.id.no_videos_message, "field 'noVideosMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideosListFragment target = this.target;
    // Because target is cleared first, a second unbind throws here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videosRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.noVideosMessage = null;
  }
}
