/*
 * Connects a UserDetailsView to a UserProviderImpl that it creates with itself as the callback
 * target, so provider results come back through the methods here. Both sign-up variants show the
 * loading indicator first, and onSignUpCompleted and onError hide it before passing the result on.
 * authorise and its completion leave the indicator alone, so authorisation runs without one.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;

import java.io.File;

public class UserPresenterImpl implements UserDetailsPresenter {

    private final UserDetailsView mUserDetailsView;
    /**
     * Typed as the interface; the constructor always builds a UserProviderImpl bound to this
     * presenter.
     */
    private final UserDetailsProvider mUserDetailsProvider;

    public UserPresenterImpl(UserDetailsView userDetailsView) {
        mUserDetailsView = userDetailsView;
        mUserDetailsProvider = new UserProviderImpl(this);
    }

    @Override
    public void signUp(File avatar, String apiKey, String emailAddress, String confirmationCode, String firstName, String lastName, String password) {
        mUserDetailsView.showLoading();
        mUserDetailsProvider.signUp(avatar, apiKey, emailAddress, confirmationCode, firstName, lastName, password);
    }

    @Override
    public void signUpWithoutAvatar(String apiKey, String emailAddress, String confirmationCode, String firstName, String lastName, String password) {
        mUserDetailsView.showLoading();
        mUserDetailsProvider.signUpWithoutAvatar(apiKey, emailAddress, confirmationCode, firstName, lastName, password);
    }

    @Override
    public void authorise() {
        mUserDetailsProvider.authorise();
    }

    @Override
    public void onError(String message) {
        mUserDetailsView.hideLoading();
        mUserDetailsView.onError(message);
    }

    @Override
    public void onSignUpCompleted(SignUpResponseModel signUpResponseModel) {
        mUserDetailsView.hideLoading();
        mUserDetailsView.onSignUpCompleted(signUpResponseModel);
    }

    /**
     * Does not call hideLoading, because authorise never showed the indicator.
     */
    @Override
    public void onAuthenticationCompleted(AuthorizationResponse authorizationResponse) {
        mUserDetailsView.onAuthenticationCompleted(authorizationResponse);
    }
}
