/*
 * Fetches the app environment for a version code, reports whether in-app is enabled for a context,
 * and cancels pending requests.
 */
package com.talnotec.app.main.mainActivity;

import android.content.Context;

import com.talnotec.app.data.models.authentication.AppEnvironmentResponse;

public interface EnvironmentProvider {
    void getAppEnvironment(String versionCode, EnvironmentProviderResponse.Callback<AppEnvironmentResponse> callback);

    boolean hasInAppEnabled(Context context);

    void unSubscribe();
}
