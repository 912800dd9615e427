/*
 * Callbacks for the authentication pager screen: authorisation success, an error message, or lost
 * connectivity.
 */
package com.talnotec.app.authentication.ui.pager;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;

public interface ViewPagerView {

    void onAuthorisationCompleted(AuthorizationResponse response);

    void onError(String message);

    void onNoNetworkConnection();
}
