/*
 * Connects the filter dialog's fields to views found under a given root and routes taps on the
 * apply and close views to the dialog's handler methods; unbind later drops those links.
 */
package com.talnotec.app.main.gigs;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class GigFilterAlertDialog_ViewBinding implements Unbinder {
  private GigFilterAlertDialog target;

  private View view7f0a005d;

  private View view7f0a017f;

  @UiThread
  public GigFilterAlertDialog_ViewBinding(GigFilterAlertDialog target) {
    // Looks the views up under the decor view of the target's own window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GigFilterAlertDialog_ViewBinding(final GigFilterAlertDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent or the view has another type, so a layout
    // change surfaces here at bind time.
    target.countryListView = Utils.findRequiredViewAsType(source, R.id.countries_list_view, "field 'countryListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.apply_button_text_view, "field 'applyButtonTextView' and method 'setApplyButtonTextViewOnClickListener'");
    target.applyButtonTextView = Utils.castView(view, R.id.apply_button_text_view, "field 'applyButtonTextView'", TextView.class);
    // The view is kept so unbind can detach its listener later.
    view7f0a005d = view;
    // Rapid repeated taps are debounced before they reach the dialog's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setApplyButtonTextViewOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.gig_filter_close_button, "field 'closeButton' and method 'setCloseButtonOnClickListener'");
    target.closeButton = Utils.castView(view, R.id.gig_filter_close_button, "field 'closeButton'", ImageView.class);
    view7f0a017f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCloseButtonOnClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GigFilterAlertDialog target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryListView = null;
    target.applyButtonTextView = null;
    target.closeButton = null;

    // Removing the listeners stops the views from holding on to the dialog after unbinding.
    view7f0a005d.setOnClickListener(null);
    view7f0a005d = null;
    view7f0a017f.setOnClickListener(null);
    view7f0a017f = null;
  }
}
