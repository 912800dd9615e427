/*
 * First authentication page, with three buttons. Log in and sign up each ask the host activity to
 * change the pager's pages and then slide one page forward. Privacy policy asks the activity, as
 * RegisterManager, to open a fixed address. The host must implement both manager interfaces, and
 * sign up also needs it to be a ViewPagerActivity.
 */
package com.talnotec.app.authentication.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talnotec.app.R;
import com.talnotec.app.authentication.managers.RegisterManager;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;

/**
 * First page of the authentication pager: log in, sign up, privacy policy.
 */
public class LoginOrSignupFragment extends Fragment {

    /**
     * Address of the privacy policy page opened by the third button.
     */
    private static final String PRIVACY_POLICY_URL = "https://www.company.example/platform-privacy-policy/";

    public static LoginOrSignupFragment newInstance() {
        return new LoginOrSignupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_or_signup, container, false);
        rootView.findViewById(R.id.login_option_button).setOnClickListener(v -> onLoginClick());
        rootView.findViewById(R.id.sign_up_option_button).setOnClickListener(v -> onSignUpClick());
        rootView.findViewById(R.id.privacy_policy_button).setOnClickListener(v ->
                ((RegisterManager) getActivity()).openPrivacyPolicyScreen(PRIVACY_POLICY_URL));
        return rootView;
    }

    /**
     * The steps run in order: the activity drops the sign-up pages, adds the e-mail login page,
     * and then moves forward to the next page.
     */
    private void onLoginClick() {
        SlidingManager slidingManager = (SlidingManager) getActivity();
        slidingManager.removeSignUpFragments();
        slidingManager.addLoginWithEmailFragment();
        slidingManager.slideToNextScreen();
    }

    /**
     * Returns early if the fragment is detached and getActivity() is null. The activity's
     * invitation code status picks the page set: invitationCodeAvailable leads to
     * addSignUpFragmentsForInvitationCode, and any other status leads to
     * addSignUpFragmentsAllUsers.
     */
    public void onSignUpClick() {
        ViewPagerActivity activity = (ViewPagerActivity) getActivity();
        if (activity == null) return;
        activity.removeLoginFragment();
        if (activity.invitationCodeStatus == ViewPagerActivity.InvitationCodeStatus.invitationCodeAvailable) {
            activity.addSignUpFragmentsForInvitationCode();
        } else {
            activity.addSignUpFragmentsAllUsers();
        }
        activity.slideToNextScreen();
    }
}
