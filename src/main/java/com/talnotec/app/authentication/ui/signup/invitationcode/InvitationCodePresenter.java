/*
 * Checks an invitation code through an InvitationCodeProvider, receives the result as its
 * InvitationCodeStatus, and forwards it to whichever view is attached.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

public class InvitationCodePresenter implements InvitationCodeStatus {

    private final InvitationCodeProvider mInvitationCodeProvider = new InvitationCodeProvider();
    private InvitationCodeView mInvitationCodeView;

    public void attachView(InvitationCodeView invitationCodeView) {
        mInvitationCodeView = invitationCodeView;
    }

    /**
     * Cancels the provider's work before dropping the view; results that still arrive find no view
     * and are ignored by the null checks below.
     */
    public void detachView() {
        mInvitationCodeProvider.unSubscribe();
        mInvitationCodeView = null;
    }

    /**
     * Assumes attachView ran first; otherwise the result is dropped without notice.
     */
    public void checkInvitationCodeValid(String invitationCode) {
        mInvitationCodeProvider.checkInvitationCode(invitationCode, this);
    }

    @Override
    public void onInvitationCodeValid() {
        if (mInvitationCodeView != null) mInvitationCodeView.onInvitationCodeValid();
    }

    @Override
    public void onInvitationCodeInvalid(String message) {
        if (mInvitationCodeView != null) mInvitationCodeView.onInvitationCodeInvalid(message);
    }

    @Override
    public void onFailedToValidateCode(Throwable t) {
        if (mInvitationCodeView != null) mInvitationCodeView.onFailedToValidateInvitationCode(t);
    }
}
