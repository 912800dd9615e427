/*
 * Holds the authentication pager's pages in one list that the add methods change at runtime. Page
 * 0 comes from addNoFacebookLoginFragment, and the login page is added only as page 1. A single
 * flag allows only one of the sign-up or reset page sets until resetSignUpFragmentFlag clears it.
 * Each change calls notifyDataSetChanged, and getItemPosition reports removed pages as
 * POSITION_NONE so the pager drops them.
 */
package com.talnotec.app.authentication.ui.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talnotec.app.authentication.ui.emailconfirmation.EmailCodeConfirmationFragment;
import com.talnotec.app.authentication.ui.login.LoginOrSignupFragment;
import com.talnotec.app.authentication.ui.login.LoginWithEmailFragment;
import com.talnotec.app.authentication.ui.resetpassword.resetPass.ResetPassEmailConfirmationFragment;
import com.talnotec.app.authentication.ui.resetpassword.setNewPass.SetNewPasswordFragment;
import com.talnotec.app.authentication.ui.signup.SignUpMode;
import com.talnotec.app.authentication.ui.signup.email.SignUpEmailFragment;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeFragment;
import com.talnotec.app.authentication.ui.signup.userdetails.UserDetailsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the authentication pager: 0 log in or sign up, then the pages of the chosen flow.
 */
public class LoginPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getFragmentList returns this very list, so callers that edit it must call
     * notifyDataSetChanged afterwards.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Set by either three-page flow, and only resetSignUpFragmentFlag clears it. It stops a second
     * page set from being appended.
     */
    private boolean signUpFragmentsAdded = false;

    public LoginPagerAdapter(FragmentManager fragmentManager) {
        // Only the current page is resumed, so a page's onResume runs when it becomes the visible
        // one.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * A page no longer in the list returns POSITION_NONE, so the pager destroys it on
     * notifyDataSetChanged. A page still present reports its new index: after
     * addInvitationCodeFragment inserts at 0, the old page 0 reports 1.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = mFragmentList.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    public List<Fragment> getFragmentList() {
        return mFragmentList;
    }

    public void resetSignUpFragmentFlag() {
        signUpFragmentsAdded = false;
    }

    /**
     * Adds only to an empty list, so repeated calls still leave a single start page.
     */
    public void addNoFacebookLoginFragment() {
        if (mFragmentList.isEmpty()) {
            mFragmentList.add(LoginOrSignupFragment.newInstance());
            notifyDataSetChanged();
        }
    }

    /**
     * Adds only when exactly the start page is present; with 0 pages or 2 or more, the call does
     * nothing.
     */
    public void addLoginWithEmailFragment() {
        if (mFragmentList.size() == 1) {
            mFragmentList.add(LoginWithEmailFragment.newInstance());
            notifyDataSetChanged();
        }
    }

    /**
     * Puts the invitation code page in front of the three sign-up pages. The flag is checked first
     * and is still false when addSignUpFragmentsAllUsers runs. Example: [start] becomes [start,
     * invitation, e-mail, confirmation, details].
     */
    public void addSignUpFragments() {
        if (signUpFragmentsAdded) return;
        mFragmentList.add(InvitationCodeFragment.newInstance(SignUpMode.STANDARD));
        addSignUpFragmentsAllUsers();
    }

    public void addSignUpFragmentsAllUsers() {
        if (signUpFragmentsAdded) return;
        mFragmentList.add(SignUpEmailFragment.newInstance());
        mFragmentList.add(EmailCodeConfirmationFragment.newInstance());
        mFragmentList.add(UserDetailsFragment.newInstance());
        signUpFragmentsAdded = true;
        notifyDataSetChanged();
    }

    /**
     * Shares the flag with sign-up, so once sign-up pages exist this adds nothing until the flag
     * is reset.
     */
    public void addResetPasswordFragments() {
        if (signUpFragmentsAdded) return;
        mFragmentList.add(ResetPassEmailConfirmationFragment.newInstance());
        mFragmentList.add(EmailCodeConfirmationFragment.newInstance());
        mFragmentList.add(SetNewPasswordFragment.newInstance());
        signUpFragmentsAdded = true;
        notifyDataSetChanged();
    }

    /**
     * Inserts at index 0 and shifts every existing page up one place. It neither checks nor sets
     * the flag.
     */
    public void addInvitationCodeFragment(SignUpMode mode) {
        mFragmentList.add(0, InvitationCodeFragment.newInstance(mode));
        notifyDataSetChanged();
    }
}
