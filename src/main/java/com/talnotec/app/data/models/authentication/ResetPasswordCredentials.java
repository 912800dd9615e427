/*
 * Immutable holder for the three strings a password reset needs: an email address, a confirmation
 * code and the new password, each set once in the constructor and only read afterwards.
 */
package com.talnotec.app.data.models.authentication;

public class ResetPasswordCredentials {

    private final String emailAddress;
    private final String confirmationCode;
    private final String password;

    public ResetPasswordCredentials(String emailAddress, String confirmationCode, String password) {
        this.emailAddress = emailAddress;
        this.confirmationCode = confirmationCode;
        this.password = password;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public String getPassword() {
        return password;
    }
}
