/*
 * Contract for the authentication pager presenter; it declares no methods.
 */
package com.talnotec.app.authentication.ui.pager;

public interface ViewPagerPresenter {
}
