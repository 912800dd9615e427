/*
 * Outcomes of an invitation-code check: valid, rejected with a message, or the check failed.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

public interface InvitationCodeStatus {

    void onInvitationCodeValid();

    void onInvitationCodeInvalid(String message);

    void onFailedToValidateCode(Throwable t);
}
