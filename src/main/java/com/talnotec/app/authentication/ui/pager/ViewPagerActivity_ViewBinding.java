/*
 * Butter Knife view binding for the activity: the constructor looks up its three views in the
 * given root, the decor view by default, and assigns them to its fields, failing if one is missing
 * or has the wrong type. unbind clears those fields and throws if called a second time.
 */
package com.talnotec.app.authentication.ui.pager;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.aliciamadison.R;
import com.talnotec.app.authentication.customviews.dotview.DotIndicator;
import com.talnotec.app.authentication.customviews.lockableviewpager.LockableViewPager;

public class ViewPagerActivity_ViewBinding implements Unbinder {
  private ViewPagerActivity target;

  public ViewPagerActivity_ViewBinding(ViewPagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ViewPagerActivity_ViewBinding(ViewPagerActivity target, View source) {
    this.target = target;

    // The text view's id comes from a different R class than the two pager views, matching the
    // @BindView annotations.
    target.noConnectionText = Utils.findRequiredViewAsType(source, R.id.no_internet_connection_text, "field 'noConnectionText'", TextView.class);
    target.lockableViewPager = Utils.findRequiredViewAsType(source, com.talnotec.app.R.id.sig_up_view_pager, "field 'lockableViewPager'", LockableViewPager.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, com.talnotec.app.R.id.intro_activity_progressIndicator, "field 'progressIndicator'", DotIndicator.class);
  }

  @Override
  public void unbind() {
    ViewPagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noConnectionText = null;
    target.lockableViewPager = null;
    target.progressIndicator = null;
  }
}
