/*
 * Screen side of e-mail registration: loading control, then success with the address or an error.
 */
package com.talnotec.app.authentication.ui.signup.email;

public interface SignUpEmailView {

    void showLoading();

    void hideLoading();

    void onEmailRegistered(String email);

    void onError(String message);
}
