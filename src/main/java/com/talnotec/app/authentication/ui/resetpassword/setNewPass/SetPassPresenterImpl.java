/*
 * Connects a SetPassView to a SetPassProvider that it creates with itself as the callback target,
 * so provider results come back through the methods here. Each request shows the loading indicator
 * before it starts. Each result, success or error, calls hideLoading before it is passed to the
 * view, so the view never receives a result while the indicator is still up.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse;

public class SetPassPresenterImpl implements SetPassPresenter {

    private final SetPassView mSetPassView;
    private final SetPassProvider mSetPassProvider;

    public SetPassPresenterImpl(SetPassView setPassView) {
        mSetPassView = setPassView;
        mSetPassProvider = new SetPassProvider(this);
    }

    @Override
    public void setNewPassword(String code, String password, String email, String appId) {
        mSetPassView.showLoading();
        mSetPassProvider.setNewPassword(code, password, email, appId);
    }

    @Override
    public void login() {
        mSetPassView.showLoading();
        mSetPassProvider.authorise();
    }

    /**
     * Cancels the provider's pending requests; call it when the view goes away so no callback
     * reaches a screen that no longer exists.
     */
    @Override
    public void unSubscribe() {
        mSetPassProvider.unSubscribe();
    }

    @Override
    public void onChangePasswordCompleted(PasswordResetSetResponse passwordResetSetResponse) {
        mSetPassView.hideLoading();
        mSetPassView.onChangePasswordCompleted(passwordResetSetResponse);
    }

    @Override
    public void onAuthenticationCompleted(AuthorizationResponse authorizationResponse) {
        mSetPassView.hideLoading();
        mSetPassView.onAuthenticationCompleted(authorizationResponse);
    }

    @Override
    public void onError(String message) {
        mSetPassView.hideLoading();
        mSetPassView.onError(message);
    }
}
