/*
 * Links the e-mail login view to its provider. Each request shows the loading state and hands the
 * work to EmailFragmentProviderImpl. Each result callback hides loading and then forwards the
 * result to the view. The class is both the presenter and the EmailLoginStatus listener for login
 * outcomes, and it turns null error messages into "".
 */
package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;

public class EmailFragmentPresenterImpl implements EmailFragmentPresenter, EmailLoginStatus {

    private final EmailFragmentView mEmailFragmentView;
    private final EmailFragmentProvider mEmailFragmentProvider;

    public EmailFragmentPresenterImpl(EmailFragmentView emailFragmentView) {
        mEmailFragmentView = emailFragmentView;
        // The provider gets this presenter at construction, and emailLogin passes it again as the
        // status callback.
        mEmailFragmentProvider = new EmailFragmentProviderImpl(this);
    }

    @Override
    public void emailLogin(String email, String password, String platform, String apiKey) {
        mEmailFragmentView.showLoading();
        mEmailFragmentProvider.emailLogin(email, password, platform, apiKey, this);
    }

    @Override
    public void authorise() {
        mEmailFragmentView.showLoading();
        mEmailFragmentProvider.authorise();
    }

    @Override
    public void unSubscribe() {
        mEmailFragmentProvider.unSubscribe();
    }

    @Override
    public void onAuthoriseCompleted(AuthorizationResponse authorizationResponse) {
        mEmailFragmentView.hideLoading();
        mEmailFragmentView.onAuthoriseCompleted(authorizationResponse);
    }

    @Override
    public void onAuthoriseError(String errorMessage) {
        mEmailFragmentView.hideLoading();
        // Null becomes an empty string, so the view never receives a null message.
        mEmailFragmentView.onAuthoriseError(errorMessage != null ? errorMessage : "");
    }

    @Override
    public void onFailedToLogin(String errorMessage) {
        mEmailFragmentView.hideLoading();
        mEmailFragmentView.onEmailLoginError(errorMessage != null ? errorMessage : "");
    }

    @Override
    public void onEmailLoginSuccess(AuthenticationResponseContent authenticationResponseContent) {
        mEmailFragmentView.hideLoading();
        mEmailFragmentView.onEmailLoginCompleted(authenticationResponseContent);
    }

    @Override
    public void onNoNetworkConnection() {
        mEmailFragmentView.hideLoading();
        // Loss of network is reported through the login-error path, with a message read from the
        // application's resources. This relies on TalnoTecApp.onCreate having set the instance.
        mEmailFragmentView.onEmailLoginError(TalnoTecApp.getInstance().getString(R.string.no_internet_connection_message));
    }
}
