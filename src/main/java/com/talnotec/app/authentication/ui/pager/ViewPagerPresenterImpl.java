/*
 * Keeps the pager view passed to the constructor and has no other behaviour.
 */
package com.talnotec.app.authentication.ui.pager;

public class ViewPagerPresenterImpl implements ViewPagerPresenter {

    private final ViewPagerView mViewPagerView;

    public ViewPagerPresenterImpl(ViewPagerView viewPagerView) {
        mViewPagerView = viewPagerView;
    }
}
