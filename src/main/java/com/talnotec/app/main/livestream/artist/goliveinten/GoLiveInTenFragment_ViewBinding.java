/*
 * Binds GoLiveInTenFragment's annotated fields to views in the inflated layout and wires the abort
 * button to setAbortBroadcastButtonAction. The constructor looks up each id in the source view and
 * fails, naming the quoted field, if a view is missing or has the wrong type. unbind nulls those
 * fields and detaches the click listener, and it may run only once per binding.
 */
package com.talnotec.app.main.livestream.artist.goliveinten;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class GoLiveInTenFragment_ViewBinding implements Unbinder {
  private GoLiveInTenFragment target;

  /**
   * Keeps the abort button so unbind can still remove its click listener after the fragment's own
   * field has been nulled.
   */
  private View view7f0a01d1;

  public GoLiveInTenFragment_ViewBinding(final GoLiveInTenFragment target, View source) {
    this.target = target;

    View view;
    target.countDownTextView = Utils.findRequiredViewAsType(source, R.id.live_streaming_count_down_text_View, "field 'countDownTextView'", TextView.class);
    target.networkErrorAlert = Utils.findRequiredViewAsType(source, R.id.live_streaming_error_icon_layout, "field 'networkErrorAlert'", RelativeLayout.class);
    target.infoTextView = Utils.findRequiredViewAsType(source, R.id.live_stream_notification_text_view, "field 'infoTextView'", TextView.class);
    // The same view serves both the field and the click handler, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.live_streaming_abort_button, "field 'abortBroadcastButton' and method 'setAbortBroadcastButtonAction'");
    target.abortBroadcastButton = Utils.castView(view, R.id.live_streaming_abort_button, "field 'abortBroadcastButton'", ImageView.class);
    view7f0a01d1 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap triggers the abort action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAbortBroadcastButtonAction();
      }
    });
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.live_streaming_main_layout, "field 'mainLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GoLiveInTenFragment target = this.target;
    // The first call clears target, so a second unbind throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countDownTextView = null;
    target.networkErrorAlert = null;
    target.infoTextView = null;
    target.abortBroadcastButton = null;
    target.mainLayout = null;

    view7f0a01d1.setOnClickListener(null);
    view7f0a01d1 = null;
  }
}
