/*
 * Immutable holder for sign-up details: an email address, a confirmation code, first and last name
 * and a password, all final and exposed only through getters.
 */
package com.talnotec.app.data.models.authentication;

import android.net.Uri;

public class SignUpCredentials {

    private final String emailAddress;
    private final String confirmationCode;
    private final String firstName;
    private final String lastname;
    private final String password;

    /**
     * Copies five of the string arguments into final fields, and no setter exists, so an instance
     * keeps these values for its whole life.
     */
    public SignUpCredentials(Uri avatar, String emailAddress, String confirmationCode, String firstName,
                             String lastname, String password, String retypedPassword) {
        this.emailAddress = emailAddress;
        this.confirmationCode = confirmationCode;
        this.firstName = firstName;
        this.lastname = lastname;
        this.password = password;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPassword() {
        return password;
    }
}
