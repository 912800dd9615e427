/*
 * Page shown after a code is e-mailed. It shows the address held in UserDetails and offers two
 * actions: opening the device's mail app, or moving to the next pager page through the host
 * activity as SlidingManager. The text is refreshed on every onResume, so an address stored by an
 * earlier page appears here.
 */
package com.talnotec.app.authentication.ui.emailconfirmation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talnotec.app.R;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.databinding.FragmentEmailCodeConfirmationBinding;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.utility.UserDetails;

/**
 * Page after a code was e-mailed (sign-up and password reset): open the mail app or continue to enter the code.
 */
public class EmailCodeConfirmationFragment extends Fragment {
    private static final String TAG = EmailCodeConfirmationFragment.class.getSimpleName();

    private FragmentEmailCodeConfirmationBinding binding;

    public static EmailCodeConfirmationFragment newInstance() {
        return new EmailCodeConfirmationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned root itself.
        binding = FragmentEmailCodeConfirmationBinding.inflate(inflater, container, false);
        binding.openEmailButton.setOnClickListener(v -> openEmailApp());
        // The host activity must implement SlidingManager, or the click throws ClassCastException.
        binding.continueButton.setOnClickListener(v -> ((SlidingManager) getActivity()).slideToNextScreen());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on resume rather than at creation, because the pager builds this page in advance
        // and the address is stored later, when the reset request completes. A null address is
        // shown as an empty string.
        String email = UserDetails.getInstance().getUserEmail();
        binding.emailConfirmationText.setText(getString(R.string.email_code_sent_text, email != null ? email : ""));
    }

    private void openEmailApp() {
        // A selector intent opens the main activity of any app in the e-mail category, and
        // NEW_TASK starts it in its own task. With no such app installed, the exception is only
        // logged and the page stays as it is.
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TalnoTecLogger.e(TAG, e.getMessage());
        }
    }
}
