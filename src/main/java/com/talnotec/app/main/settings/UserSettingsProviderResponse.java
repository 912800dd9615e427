/*
 * Callback for settings requests: a result, an error or no network.
 */
package com.talnotec.app.main.settings;

public interface UserSettingsProviderResponse {

    interface ActionCallback<T> {

        void onResult(T result);

        void onError(Throwable e);

        void onNoNetwork();
    }
}
