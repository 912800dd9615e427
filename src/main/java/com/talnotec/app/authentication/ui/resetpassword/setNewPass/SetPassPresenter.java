/*
 * Contract between the set-new-password screen and its provider: the screen calls setNewPassword,
 * login and unSubscribe, and the provider reports back through the two completion callbacks or
 * through onError with a message.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse;

public interface SetPassPresenter {

    void setNewPassword(String code, String password, String email, String appId);

    void login();

    void unSubscribe();

    void onChangePasswordCompleted(PasswordResetSetResponse passwordResetSetResponse);

    void onAuthenticationCompleted(AuthorizationResponse authorizationResponse);

    void onError(String message);
}
