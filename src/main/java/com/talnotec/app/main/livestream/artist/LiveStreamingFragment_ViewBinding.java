/*
 * Connects LiveStreamingFragment's annotated fields and click handlers to its inflated layout for
 * ButterKnife.bind. The constructor finds each view in source and assigns it to the target's
 * field. For the six clickable buttons it also keeps the view and attaches a
 * DebouncingOnClickListener that calls the matching handler. unbind undoes this once: it drops the
 * target, nulls every bound field, and detaches and releases the six listeners.
 */
package com.talnotec.app.main.livestream.artist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class LiveStreamingFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and unbind checks this to refuse a second call.
   */
  private LiveStreamingFragment target;

  /**
   * The six view fields hold the clickable buttons so that unbind can remove their listeners
   * without further lookups.
   */
  private View view7f080118;

  private View view7f0802df;

  private View view7f0800c5;

  private View view7f0800d6;

  private View view7f0800f1;

  private View view7f0803a8;

  public LiveStreamingFragment_ViewBinding(final LiveStreamingFragment target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field if the id is missing or the view is of another type;
    // the description string only feeds that message.
    target.recordingIndicatorButton = Utils.findRequiredViewAsType(source, R.id.not_recording_indicator_button, "field 'recordingIndicatorButton'", ImageView.class);
    // Views that have a click handler are fetched untyped first and then cast, so one lookup
    // serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.mute_button, "field 'muteButton' and method 'setMuteButtonAction'");
    target.muteButton = Utils.castView(view, R.id.mute_button, "field 'muteButton'", ImageView.class);
    view7f080118 = view;
    // DebouncingOnClickListener ignores clicks that follow closely after an accepted one, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setMuteButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.torch_button, "field 'torchButton' and method 'setTorchButtonAction'");
    target.torchButton = Utils.castView(view, R.id.torch_button, "field 'torchButton'", ImageView.class);
    view7f0802df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTorchButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.flip_camera_button, "field 'flipCameraButton' and method 'setFlipCameraButtonAction'");
    target.flipCameraButton = Utils.castView(view, R.id.flip_camera_button, "field 'flipCameraButton'", ImageView.class);
    view7f0800c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setFlipCameraButtonAction();
      }
    });
    // Unlike go-live-now and stop, the target handler here has no flag of its own, so debouncing
    // is its only check against repeated taps.
    view = Utils.findRequiredView(source, R.id.go_live_in_ten_button, "field 'goLiveInTenMinutesButton' and method 'setGoLiveInTenMinutesButtonAction'");
    target.goLiveInTenMinutesButton = Utils.castView(view, R.id.go_live_in_ten_button, "field 'goLiveInTenMinutesButton'", ImageView.class);
    view7f0800d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setGoLiveInTenMinutesButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_live_now_button, "field 'goLiveNowButton' and method 'setGoLiveNowButtonAction'");
    target.goLiveNowButton = Utils.castView(view, R.id.go_live_now_button, "field 'goLiveNowButton'", ImageView.class);
    view7f0800f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setGoLiveNowButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_streaming_button, "field 'stopStreamingButton' and method 'setStopStreamingButtonAction'");
    target.stopStreamingButton = Utils.castView(view, R.id.stop_streaming_button, "field 'stopStreamingButton'", ImageView.class);
    view7f0803a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setStopStreamingButtonAction();
      }
    });
    // These two views have no click handler, so only their fields are set.
    target.infoTextView = Utils.findRequiredViewAsType(source, R.id.for_planned_text_view, "field 'infoTextView'", TextView.class);
    target.mainButtonsLayout = Utils.findRequiredViewAsType(source, R.id.live_streaming_buttons_layout, "field 'mainButtonsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LiveStreamingFragment target = this.target;
    // A second call throws, which makes unbind one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views.
    target.recordingIndicatorButton = null;
    target.muteButton = null;
    target.torchButton = null;
    target.flipCameraButton = null;
    target.goLiveInTenMinutesButton = null;
    target.goLiveNowButton = null;
    target.stopStreamingButton = null;
    target.infoTextView = null;
    target.mainButtonsLayout = null;

    // Removing each listener stops the views from calling into the fragment after unbind.
    view7f080118.setOnClickListener(null);
    view7f080118 = null;
    view7f0802df.setOnClickListener(null);
    view7f0802df = null;
    view7f0800c5.setOnClickListener(null);
    view7f0800c5 = null;
    view7f0800d6.setOnClickListener(null);
    view7f0800d6 = null;
    view7f0800f1.setOnClickListener(null);
    view7f0800f1 = null;
    view7f0803a8.setOnClickListener(null);
    view7f0803a8 = null;
  }
}
