/*
 * Data-side contract for e-mail login and authorisation. Results of emailLogin go to the
 * EmailLoginStatus passed in.
 */
package com.talnotec.app.authentication.ui.login;

public interface EmailFragmentProvider {

    void emailLogin(String email, String password, String platform, String apiKey, EmailLoginStatus emailLoginStatus);

    void authorise();

    void unSubscribe();
}
