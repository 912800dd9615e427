/*
 * Passes the app-environment request to its own InvitationCodeProvider, which reports the result
 * to the InvitationCodeAvailability callback passed in.
 */
package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeAvailability;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeProvider;

public class LoginPresenterImpl {

    private final InvitationCodeProvider mInvitationCodeProvider = new InvitationCodeProvider();

    public void getAppEnvironment(InvitationCodeAvailability invitationCodeAvailability) {
        mInvitationCodeProvider.getAppEnvironment(invitationCodeAvailability);
    }
}
