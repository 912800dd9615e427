/*
 * View side of the invitation-code check: it receives each of the three outcomes and supplies a
 * Context.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

import android.content.Context;

public interface InvitationCodeView {

    void onInvitationCodeValid();

    void onInvitationCodeInvalid(String message);

    void onFailedToValidateInvitationCode(Throwable e);

    Context getContext();
}
