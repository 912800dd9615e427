/*
 * Connects a WarningDialog to its two buttons. The constructor finds each required view, casts it
 * to Button, stores it in the dialog and sets a debouncing click listener that calls the matching
 * handler. The views are kept so unbind can remove those listeners and clear the dialog's fields,
 * and unbind may run only once.
 */
package com.talnotec.app.dialogs;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class WarningDialog_ViewBinding implements Unbinder {
  private WarningDialog target;

  private View view7f0a00de;

  private View view7f0a00d9;

  @UiThread
  public WarningDialog_ViewBinding(WarningDialog target) {
    // Searches from the window's decor view, so the dialog's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarningDialog_ViewBinding(final WarningDialog target, View source) {
    this.target = target;

    View view;
    // If the id is absent, findRequiredView throws with this description instead of leaving the
    // field null.
    view = Utils.findRequiredView(source, R.id.delete_yes, "field 'confirmDelete' and method 'confirmDeleteAction'");
    target.confirmDelete = Utils.castView(view, R.id.delete_yes, "field 'confirmDelete'", Button.class);
    view7f0a00de = view;
    // The debouncing listener drops clicks arriving in quick succession, so a double tap does not
    // run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmDeleteAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_cancel, "field 'cancelDelete' and method 'cancelDeleteAction'");
    target.cancelDelete = Utils.castView(view, R.id.delete_cancel, "field 'cancelDelete'", Button.class);
    view7f0a00d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelDeleteAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WarningDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.confirmDelete = null;
    target.cancelDelete = null;

    view7f0a00de.setOnClickListener(null);
    view7f0a00de = null;
    view7f0a00d9.setOnClickListener(null);
    view7f0a00d9 = null;
  }
}
