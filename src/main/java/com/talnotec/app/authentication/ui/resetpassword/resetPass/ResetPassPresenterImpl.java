/*
 * Runs the reset request. It shows loading and lets ResetPassProvider send the request. On success
 * it stores the e-mail in UserDetails before notifying the view; on error it hides loading and
 * passes the message on.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import com.talnotec.app.data.models.response.main.RegisterDeviceResponse;
import com.talnotec.app.utility.UserDetails;

public class ResetPassPresenterImpl implements ResetPassPresenter {

    private final ResetPassView mResetPassView;
    private final ResetPassProvider mResetPassProvider;

    public ResetPassPresenterImpl(ResetPassView resetPassView) {
        mResetPassView = resetPassView;
        // The provider reports its result back to this presenter.
        mResetPassProvider = new ResetPassProvider(this);
    }

    @Override
    public void resetPassword(String email, String appId) {
        mResetPassView.showLoading();
        mResetPassProvider.resetPassword(email, appId);
    }

    @Override
    public void unSubscribe() {
        mResetPassProvider.unSubscribe();
    }

    @Override
    public void onPasswordResetCompleted(String email, RegisterDeviceResponse registerDeviceResponse) {
        // the code sent by e-mail is set together with this address on the next pages
        UserDetails.getInstance().setUserEmail(email);
        // The address is stored before the view hears of success, so a page shown in response
        // already finds it, as EmailCodeConfirmationFragment does in onResume.
        mResetPassView.hideLoading();
        mResetPassView.onPasswordResetCompleted(registerDeviceResponse);
    }

    @Override
    public void onError(String message) {
        mResetPassView.hideLoading();
        // Unlike the e-mail login presenter, the message goes to the view as received, with no
        // null replacement.
        mResetPassView.onError(message);
    }
}
