/*
 * Binds ArtistPhotosFragment's annotated fields to views in the inflated layout and wires the
 * delete and post-to-wall toggles to their click handlers. The constructor looks up each id in the
 * source view and fails, naming the quoted field and method, if a view is missing or has the wrong
 * type. unbind nulls every bound field, detaches both click listeners and may run only once. The
 * clickable views are kept in their own fields because the fragment's references are cleared
 * first.
 */
package com.talnotec.app.main.photos.artist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class ArtistPhotosFragment_ViewBinding implements Unbinder {
  private ArtistPhotosFragment target;

  /**
   * Holds the delete toggle so unbind can remove its listener after the fragment's field has been
   * nulled.
   */
  private View view7f0a00dc;

  /**
   * Holds the post-to-wall toggle for the same reason as the delete toggle.
   */
  private View view7f0a0286;

  @UiThread
  public ArtistPhotosFragment_ViewBinding(final ArtistPhotosFragment target, View source) {
    this.target = target;

    View view;
    // The delete control is looked up once and then cast, because the same view serves both the
    // field and the click handler.
    view = Utils.findRequiredView(source, R.id.delete_photo_text, "field 'deletePhotoText' and method 'onDeletePhotoTextClick'");
    target.deletePhotoText = Utils.castView(view, R.id.delete_photo_text, "field 'deletePhotoText'", TextView.class);
    view7f0a00dc = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a double tap toggles the mode once instead of switching it on and back off.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeletePhotoTextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.post_to_wall_text, "field 'postToWallText' and method 'onPostToWallTextClick'");
    target.postToWallText = Utils.castView(view, R.id.post_to_wall_text, "field 'postToWallText'", TextView.class);
    view7f0a0286 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostToWallTextClick();
      }
    });
    target.noPhotosMessage = Utils.findRequiredViewAsType(source, R.id.no_photos_message, "field 'noPhotosMessage'", TextView.class);
    target.photosRecycler = Utils.findRequiredViewAsType(source, R.id.photos_recycler, "field 'photosRecycler'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ArtistPhotosFragment target = this.target;
    // The first call clears target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deletePhotoText = null;
    target.postToWallText = null;
    target.noPhotosMessage = null;
    target.photosRecycler = null;
    target.swipeRefreshLayout = null;

    // Listeners are detached from the kept views, so a click after unbind cannot reach the
    // fragment whose fields are now null.
    view7f0a00dc.setOnClickListener(null);
    view7f0a00dc = null;
    view7f0a0286.setOnClickListener(null);
    view7f0a0286 = null;
  }
}
