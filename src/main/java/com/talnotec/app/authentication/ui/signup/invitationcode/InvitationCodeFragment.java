/*
 * Signup page that collects an invitation code, sends it through InvitationCodePresenter and
 * reacts to the result. The presenter is created and attached in onAttach and detached in
 * onDetach, and it reports back through the InvitationCodeView callbacks below. In STANDARD
 * sign-up mode a valid code slides the pager forward and a failure is shown inline. In any other
 * mode both outcomes go to the host activity's InvitationCodeStatus. The send button is disabled
 * while a check is pending so only one request is in flight, and the error views are shown on
 * failure and hidden as soon as the user edits the code.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.aliciamadison.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.authentication.ui.signup.SignUpMode;
import com.talnotec.app.utility.Utils;

public class InvitationCodeFragment extends Fragment implements InvitationCodeView {

    /**
     * Bundle key written by newInstance and read back in onCreateView.
     */
    private static final String SIGNUP_MODE = "signupmode";

    @BindView(com.talnotec.app.R.id.send_invitation_code_button)
    Button sendInvitationCodeButton;
    @BindView(com.talnotec.app.R.id.invitation_code_input)
    EditText invitationCodeEditText;
    @BindView(R.id.error_text_view)
    TextView errorTextView;
    @BindView(R.id.error_icon_view)
    ImageView errorImageView;

    private SlidingManager slidingManager;

    private InvitationCodePresenter invitationCodePresenter;
    private SignUpMode signupMode;
    private InvitationCodeStatus invitationCodeStatus;


    public InvitationCodeFragment() {
    }

    /**
     * onCreateView reads the sign-up mode from the arguments set here, so the fragment has to be
     * built through this factory; the bare constructor leaves getArguments() null.
     */
    public static InvitationCodeFragment newInstance(SignUpMode signUpMode) {

        InvitationCodeFragment fragment = new InvitationCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable(SIGNUP_MODE, signUpMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(com.talnotec.app.R.layout.fragment_invitation_code, container, false);

        ButterKnife.bind(this, rootView);
        Utils.setupUI(rootView, getActivity());
        signupMode = (SignUpMode) getArguments().getSerializable(SIGNUP_MODE);
        setInvitationCodeEditTextOnTextChangedListener();
        // The host must be a ViewPagerActivity, which serves as the SlidingManager; any other host
        // fails this cast.
        slidingManager = (ViewPagerActivity) getActivity();

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        init();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        init();
    }

    @Override
    public void onDetach() {
        // Guards against a detach that happens before init has created the presenter.
        if (invitationCodePresenter != null) {
            invitationCodePresenter.detachView();
        }
        super.onDetach();
    }

    private void init() {
        // The host activity must implement InvitationCodeStatus; it receives results in
        // non-STANDARD modes.
        invitationCodeStatus = (InvitationCodeStatus) getActivity();
        invitationCodePresenter = new InvitationCodePresenter();
        invitationCodePresenter.attachView(this);
    }

    @OnClick(com.talnotec.app.R.id.send_invitation_code_button)
    public void onSendButtonClicked() {
        // An empty field only flags the input with an error and sends no request.
        if (TextUtils.isEmpty(invitationCodeEditText.getText().toString())) {
            Utils.setErrorToEditText(invitationCodeEditText, getString(com.talnotec.app.R.string.missing_value_error));
        } else {
            String code = invitationCodeEditText.getText().toString();

            invitationCodePresenter.checkInvitationCodeValid(code);

            // Disabling the button blocks duplicate checks; only the invalid and failure callbacks
            // enable it again, so after a valid code it stays disabled.
            sendInvitationCodeButton.setEnabled(false);
        }
    }

    @Override
    public void onInvitationCodeValid() {
        // The field is read again when the response arrives, so the stored code is whatever text
        // the field holds at that moment.
        TalnoTecApp.setInvitationCode(invitationCodeEditText.getText().toString());
        // STANDARD mode advances the pager; every other mode lets the host decide the next step.
        if (signupMode == SignUpMode.STANDARD) {
            slidingManager.slideToNextScreen();
        } else {
            invitationCodeStatus.onInvitationCodeValid();
        }
    }

    @Override
    public void onInvitationCodeInvalid(String message) {
        sendInvitationCodeButton.setEnabled(true);
        errorTextView.setVisibility(View.VISIBLE);
        errorImageView.setVisibility(View.VISIBLE);
        // An empty server message leaves the error view's existing text in place.
        if (!TextUtils.isEmpty(message)) {
            errorTextView.setText(message);
        }
    }

    @Override
    public void onFailedToValidateInvitationCode(Throwable e) {
        sendInvitationCodeButton.setEnabled(true);

        // In STANDARD mode the error views are shown with their current text; other modes pass the
        // throwable to the host instead.
        if (signupMode == SignUpMode.STANDARD) {
            errorTextView.setVisibility(View.VISIBLE);
            errorImageView.setVisibility(View.VISIBLE);
        } else {
            invitationCodeStatus.onFailedToValidateCode(e);
        }


    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    private void setInvitationCodeEditTextOnTextChangedListener() {

        invitationCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the code hides the error views from the last failed check.
                errorTextView.setVisibility(View.GONE);
                errorImageView.setVisibility(View.GONE);

            }

        });
    }

}
