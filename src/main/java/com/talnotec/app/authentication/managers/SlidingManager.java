/*
 * Page control for the authentication pager. Pages cast their host activity to this interface to
 * add or remove a flow's pages and to move one page forward or back.
 */
package com.talnotec.app.authentication.managers;

import com.talnotec.app.authentication.ui.signup.SignUpMode;

public interface SlidingManager {

    void slideToNextScreen();

    void slideToPreviousScreen();

    void removeSignUpFragments();

    void removeLoginFragment();

    void addLoginOptionsFragment();

    void addLoginWithEmailFragment();

    void addSignUpFragmentsForInvitationCode();

    void addSignUpFragmentsAllUsers();

    void addResetPasswordFragments();

    void startInvitationCodeFragment(SignUpMode mode);
}
