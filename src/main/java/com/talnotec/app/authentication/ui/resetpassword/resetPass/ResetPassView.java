/*
 * Screen side of the password-reset request: a loading indicator to show and hide, then either the
 * server's response or an error message.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import com.talnotec.app.data.models.response.main.RegisterDeviceResponse;

public interface ResetPassView {

    void showLoading();

    void hideLoading();

    void onPasswordResetCompleted(RegisterDeviceResponse registerDeviceResponse);

    void onError(String message);
}
