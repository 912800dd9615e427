/*
 * Presenter contract for e-mail login. It starts login or authorisation, stops pending work with
 * unSubscribe, and receives the authorisation results.
 */
package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;

public interface EmailFragmentPresenter {

    void emailLogin(String email, String password, String platform, String apiKey);

    void authorise();

    void unSubscribe();

    void onAuthoriseCompleted(AuthorizationResponse authorizationResponse);

    void onAuthoriseError(String errorMessage);
}
