/*
 * Presenter contract for requesting a password reset by e-mail. Results come back through
 * onPasswordResetCompleted or onError.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import com.talnotec.app.data.models.response.main.RegisterDeviceResponse;

public interface ResetPassPresenter {

    void resetPassword(String email, String appId);

    void unSubscribe();

    void onPasswordResetCompleted(String email, RegisterDeviceResponse registerDeviceResponse);

    void onError(String message);
}
