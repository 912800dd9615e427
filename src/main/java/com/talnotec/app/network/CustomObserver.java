package com.talnotec.app.network;

import rx.Observer;

/** An API call's observer: a failure to reach the server goes to {@link #onNoNetworkConnection()}, any other to {@link #onCustomError(Throwable)}. */
public abstract class CustomObserver<T> implements Observer<T> {

    @Override
    public void onError(Throwable e) {
        if (e instanceof RetrofitException && ((RetrofitException) e).getKind() == RetrofitException.Kind.NETWORK) {
            onNoNetworkConnection();
        } else {
            onCustomError(e);
        }
    }

    public abstract void onCustomError(Throwable e);

    public void onNoNetworkConnection() {
    }
}
