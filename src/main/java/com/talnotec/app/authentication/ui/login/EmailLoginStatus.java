/*
 * Outcome callbacks for one e-mail login attempt: a failure message, success with response
 * content, or no network.
 */
package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent;

public interface EmailLoginStatus {

    void onFailedToLogin(String errorMessage);

    void onEmailLoginSuccess(AuthenticationResponseContent authenticationResponseContent);

    void onNoNetworkConnection();
}
