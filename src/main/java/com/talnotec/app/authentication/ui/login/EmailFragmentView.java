package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;

/**
 * Callbacks the e-mail login screen implements: login and authorisation results, plus showLoading
 * and hideLoading, which the presenter pairs around each request.
 */
public interface EmailFragmentView {

    void onEmailLoginCompleted(AuthenticationResponseContent authenticationResponseContent);

    void onEmailLoginError(String errorMessage);

    void onAuthoriseCompleted(AuthorizationResponse authorizationResponse);

    void onAuthoriseError(String errorMessage);

    void showLoading();

    void hideLoading();
}
