/*
 * Presenter hook for unsubscribing from its Rx work.
 */
package com.talnotec.app.network;

public interface OnRxPresenterListener {
    void unSubscribe();
}
