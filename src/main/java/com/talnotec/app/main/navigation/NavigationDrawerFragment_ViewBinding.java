/*
 * ButterKnife binding that assigns the drawer ListView from the view tree to the fragment, failing
 * at once if the view is missing, and clears that field on unbind.
 */
package com.talnotec.app.main.navigation;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class NavigationDrawerFragment_ViewBinding implements Unbinder {
  private NavigationDrawerFragment target;

  public NavigationDrawerFragment_ViewBinding(NavigationDrawerFragment target, View source) {
    this.target = target;

    target.navigationDrawerList = Utils.findRequiredViewAsType(source, R.id.right_drawer_list_home_feed, "field 'navigationDrawerList'", ListView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerFragment target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationDrawerList = null;
  }
}
