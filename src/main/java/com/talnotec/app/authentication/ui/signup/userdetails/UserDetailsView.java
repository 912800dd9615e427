/*
 * Screen side of the user-details step: loading control, an error message, the sign-up result and
 * the authorisation result.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;

public interface UserDetailsView {

    void onError(String message);

    void showLoading();

    void hideLoading();

    void onSignUpCompleted(SignUpResponseModel signUpResponseModel);

    void onAuthenticationCompleted(AuthorizationResponse authorizationResponse);
}
