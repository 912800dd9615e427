/*
 * Callback contract for the app environment lookup, reporting one of three outcomes: an invitation
 * code is available, sign-up is open to all (with the full response), or the fetch failed.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

import com.talnotec.app.data.models.authentication.AppEnvironmentResponse;

public interface InvitationCodeAvailability {

    void onInvitationCodeAvailable();

    void onSignUpModeAll(AppEnvironmentResponse appEnvironmentResponse);

    void onFailedToFetchInvitationCodeStatus();

}
