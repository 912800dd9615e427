/*
 * Namespace for ActionCallback, a generic result-or-error callback for asynchronous requests.
 */
package com.talnotec.app.main.common;

public interface ProviderResponse {

    interface ActionCallback<T> {
        void onResult(T result);

        void onError(Throwable throwable);
    }
}
