/*
 * Screen side of setting a new password: control of the loading indicator, an error message, the
 * result of saving the password and the result of authorisation.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse;

public interface SetPassView {

    void showLoading();

    void hideLoading();

    void onError(String message);

    void onAuthenticationCompleted(AuthorizationResponse authorizationResponse);

    void onChangePasswordCompleted(PasswordResetSetResponse passwordResetSetResponse);
}
