/*
 * Generic callback that carries either a result or an error.
 */
package com.talnotec.app.main.mainActivity;

public interface EnvironmentProviderResponse {

    interface Callback<T> {

        void onResult(T result);

        void onError(Throwable e);
    }
}
