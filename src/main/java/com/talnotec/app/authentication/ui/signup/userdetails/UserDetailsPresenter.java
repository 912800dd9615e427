/*
 * Contract for the user-details sign-up step: the screen starts sign-up, with or without an avatar
 * file, or authorisation, and the provider reports back through onSignUpCompleted,
 * onAuthenticationCompleted or onError.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;

import java.io.File;

public interface UserDetailsPresenter {

    void signUp(File avatar, String apiKey, String emailAddress, String confirmationCode, String firstName, String lastName, String password);

    void signUpWithoutAvatar(String apiKey, String emailAddress, String confirmationCode, String firstName, String lastName, String password);

    void authorise();

    void onError(String message);

    void onSignUpCompleted(SignUpResponseModel signUpResponseModel);

    void onAuthenticationCompleted(AuthorizationResponse authorizationResponse);
}
