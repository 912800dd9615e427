/*
 * Binds the views of a ProgressDialogHelper dialog to its fields and routes cancel button clicks
 * to its cancelClicked method. The constructor looks up each view by id under one root view and
 * installs the click listener. unbind later nulls those fields and removes the listener, so it
 * must run only after the constructor and only once.
 */
package com.talnotec.app.utility;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;
import com.talnotec.app.utility.animations.DonutProgress;

public class ProgressDialogHelper_ViewBinding implements Unbinder {
  private ProgressDialogHelper target;

  /**
   * Cancel button view, kept so unbind can remove its click listener.
   */
  private View view7f0a0086;

  public ProgressDialogHelper_ViewBinding(ProgressDialogHelper target) {
    // Uses the dialog window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ProgressDialogHelper_ViewBinding(final ProgressDialogHelper target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave a field null when the layout lacks that id, whereas the cancel button
    // lookup below throws if absent.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.donutProgress = Utils.findOptionalViewAsType(source, R.id.donut_progress, "field 'donutProgress'", DonutProgress.class);
    target.errorImage = Utils.findOptionalViewAsType(source, R.id.error_image, "field 'errorImage'", ImageView.class);
    target.errorMessage = Utils.findOptionalViewAsType(source, R.id.error_message_text, "field 'errorMessage'", TextView.class);
    target.progressMessage = Utils.findOptionalViewAsType(source, R.id.progress_message, "field 'progressMessage'", TextView.class);
    target.progressText = Utils.findOptionalViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancelClicked'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
    view7f0a0086 = view;
    // Debouncing stops rapid repeated taps from each calling cancelClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProgressDialogHelper target = this.target;
    // A second unbind call throws, since the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.donutProgress = null;
    target.errorImage = null;
    target.errorMessage = null;
    target.progressMessage = null;
    target.progressText = null;
    target.cancelButton = null;

    // Detaching the listener drops its captured reference to the dialog.
    view7f0a0086.setOnClickListener(null);
    view7f0a0086 = null;
  }
}
