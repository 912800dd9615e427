/*
 * Validates the e-mail typed on this sign-up page, hands it to a SignUpEmailPresenter and reacts
 * to the outcome. A click trims the text and clears any earlier error. It then either marks the
 * field or disables the send button and starts the request. On success the address is persisted
 * and stored in UserDetails, and the host activity, which must be a SlidingManager, moves to the
 * next page. On error the button is enabled again and the error row shows the message. The
 * presenter lives from onCreate on, and onDestroyView cancels its requests so no result reaches a
 * torn-down view.
 */
package com.talnotec.app.authentication.ui.signup.email;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnotec.app.R;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.ProgressDialogHelper;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

/**
 * Sign-up page asking for the e-mail address the confirmation code is sent to.
 */
public class SignUpEmailFragment extends Fragment implements SignUpEmailView {

    private EditText emailEditText;
    private Button sendButton;
    private TextView errorTextView;
    private View errorImageView;

    private SignUpEmailPresenter mSignUpEmailPresenter;
    private ProgressDialogHelper mProgressDialogHelper;

    public static SignUpEmailFragment newInstance() {
        return new SignUpEmailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignUpEmailPresenter = new SignUpEmailPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_up_email, container, false);
        emailEditText = rootView.findViewById(R.id.sign_up_email_text);
        sendButton = rootView.findViewById(R.id.send_sign_up_email_button);
        errorTextView = rootView.findViewById(R.id.error_text_view);
        errorImageView = rootView.findViewById(R.id.error_icon_view);
        Utils.setupUI(rootView, getActivity());
        sendButton.setOnClickListener(v -> onSendButtonClicked());
        return rootView;
    }

    private void onSendButtonClicked() {
        String email = emailEditText.getText().toString().trim();
        configureErrorView(View.GONE, "");
        if (TextUtils.isEmpty(email)) {
            Utils.setErrorToEditText(emailEditText, getString(R.string.missing_value_error));
        } else if (!Utils.checkIfValidEmail(email)) {
            Utils.setErrorToEditText(emailEditText, getString(R.string.invalid_email));
        } else {
            // Stays disabled until onEmailRegistered or onError enables it again, so a second tap
            // cannot start a parallel request.
            sendButton.setEnabled(false);
            Utils.hideSoftInput(getActivity());
            mSignUpEmailPresenter.registerEmail(email, "YOUR_APPLICATION_TOKEN");
        }
    }

    @Override
    public void showLoading() {
        // A fresh helper is made on each call; hideLoading cancels only the most recent one.
        mProgressDialogHelper = new ProgressDialogHelper(getActivity(), null);
        mProgressDialogHelper.startSimpleDialog(Utils.themeAttributeToColor(R.attr.colorAccent, getContext()));
    }

    @Override
    public void hideLoading() {
        // The null check covers hideLoading arriving before any showLoading.
        if (mProgressDialogHelper != null) mProgressDialogHelper.cancelDialog();
    }

    @Override
    public void onEmailRegistered(String email) {
        sendButton.setEnabled(true);
        // read back by the user details page when the new user registers
        PersistedPreferences.getInstance().persistString(getActivity(), "email", email);
        UserDetails.getInstance().setUserEmail(email);
        ((SlidingManager) getActivity()).slideToNextScreen();
    }

    @Override
    public void onError(String message) {
        sendButton.setEnabled(true);
        // TextUtils.isEmpty is true for null as well, so an exception without a message shows the
        // generic text instead of an empty row.
        configureErrorView(View.VISIBLE, !TextUtils.isEmpty(message) ? message : getString(R.string.something_went_wrong));
    }

    /**
     * Called with GONE and an empty message on each click, it hides both the text and the icon.
     */
    private void configureErrorView(int visibility, String message) {
        errorTextView.setText(message);
        errorTextView.setVisibility(visibility);
        errorImageView.setVisibility(visibility);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSignUpEmailPresenter.unSubscribe();
    }
}
