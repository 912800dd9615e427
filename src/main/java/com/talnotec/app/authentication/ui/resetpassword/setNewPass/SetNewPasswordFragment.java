/*
 * Collects the emailed confirmation code and a new password, validates them locally and sends them
 * to a SetPassPresenter together with the stored email address. The email and code come from the
 * fragment arguments when present, otherwise from UserDetails and the hosting ViewPagerActivity.
 * On success the presenter calls onChangePasswordCompleted, which stores the returned user hash
 * and asks the presenter to log in. onAuthenticationCompleted then updates and persists the user
 * and leaves for the splash screen through the hosting RegisterManager. Progress and server errors
 * are shown inline in the layout.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.managers.RegisterManager;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.data.models.authentication.ResetPasswordCredentials;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

public class SetNewPasswordFragment extends Fragment implements SetPassView {

    //Managers
    private RegisterManager registerManager;

    //Views
    @BindView(R.id.code_confirmation_view_from_new_password)
    EditText confirmationCode;
    @BindView(R.id.confirmation_reset_pass_button)
    Button confirmPasswordButton;
    @BindView(R.id.new_pass_edit_text)
    EditText newPassword;
    @BindView(R.id.repeat_pass_edit_text)
    EditText repeatPassword;
    @BindView(R.id.error_text_view)
    TextView errorTextView;
    @BindView(R.id.error_icon_view)
    ImageView errorImageView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    //Presenter
    private SetPassPresenter mSetPassPresenter;

    //Data
    private String emailAddress;

    public SetNewPasswordFragment() {
        // Required empty public constructor
    }

    public static SetNewPasswordFragment newInstance() {
        return new SetNewPasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeded from UserDetails here; obtainArgumentsFromEmail may overwrite it on each
        // onCreateView, from the arguments or again from UserDetails.
        emailAddress = UserDetails.getInstance().getUserEmail();
        mSetPassPresenter = new SetPassPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_password, container, false);
        ButterKnife.bind(this, view);
        // The hosting activity must implement RegisterManager, or this cast throws
        // ClassCastException.
        registerManager = (RegisterManager) getActivity();
        // Tints the spinner with the theme's accent colour; MULTIPLY blends that colour with the
        // drawable's own pixels.
        mProgressBar.getIndeterminateDrawable().setColorFilter(
                Utils.themeAttributeToColor(R.attr.colorAccent, getContext()),
                PorterDuff.Mode.MULTIPLY);
        setRetainInstance(true);
        // Must run after binding, because it writes the code into the bound confirmationCode
        // field.
        obtainArgumentsFromEmail();
        Utils.setupUI(view, getActivity());
        changePasswordEditTextFont();
        setEmailCodeEditTextOnTextChangedListener();
        return view;
    }

    private void changePasswordEditTextFont() {
        // Resets the font to the default typeface while PasswordTransformationMethod keeps the
        // characters masked.
        newPassword.setTypeface(Typeface.DEFAULT);
        newPassword.setTransformationMethod(new PasswordTransformationMethod());

        repeatPassword.setTypeface(Typeface.DEFAULT);
        repeatPassword.setTransformationMethod(new PasswordTransformationMethod());
    }

    private void obtainArgumentsFromEmail() {
        Bundle bundle = this.getArguments();
        // Arguments win: with a bundle, both email and code come from it, and a missing key yields
        // null, which clears emailAddress and leaves the code field empty.
        if (bundle != null) {
            emailAddress = bundle.getString("email");
            String code = bundle.getString("code");
            confirmationCode.setText(code);
        } else {
            // Without arguments, values are taken only when hosted by ViewPagerActivity; the code
            // itself comes from the activity's getCode, and UserDetails' confirmation code serves
            // only as a null check.
            if (getActivity() instanceof ViewPagerActivity) {
                if (UserDetails.getInstance().getUserEmail() != null) {
                    emailAddress = UserDetails.getInstance().getUserEmail();
                }
                if (UserDetails.getInstance().getConfirmationCode() != null) {
                    String code = ((ViewPagerActivity) getActivity()).getCode();
                    confirmationCode.setText(code);
                }
            }
        }
    }

    @OnClick(R.id.confirmation_reset_pass_button)
    void setConfirmButtonAction() {
        // Stops at the first failing check; areCredentialsValid has already put the error on the
        // offending field.
        if (!areCredentialsValid()) return;
        ResetPasswordCredentials credentials = obtainCredentials();
        // The arguments go in the order code, password, email, app id, which differs from the
        // credentials constructor's order of email, code, password.
        mSetPassPresenter.setNewPassword(credentials.getConfirmationCode(), credentials.getPassword(),
                credentials.getEmailAddress(), "YOUR_APP_ID");
    }


    /**
     * Checks the code, then the new password, then the repeat, and reports only the first problem.
     * For example, code "123" fails on length before the passwords are read; code "1234" with
     * password "abc12" fails the six-character minimum; "abcdef" and "abcdeg" fail the match
     * check.
     */
    public boolean areCredentialsValid() {
        final String confirmationCode = this.confirmationCode.getText().toString();
        final String passStr = newPassword.getText().toString();
        final String passRepeatStr = repeatPassword.getText().toString();

        if (TextUtils.isEmpty(confirmationCode)) {
            Utils.setErrorToEditText(this.confirmationCode, getString(R.string.missing_value_error));
            return false;
        }
        // The code must be exactly four characters, so "12345" is rejected as well as "123".
        if (confirmationCode.length() != 4) {
            Utils.setErrorToEditText(this.confirmationCode, getString(R.string.email_code_length_error));
            return false;
        }
        if (TextUtils.isEmpty(passStr)) {
            Utils.setErrorToEditText(newPassword, getString(R.string.missing_value_error));
            return false;
        }
        if (passStr.length() < 6) {
            Utils.setErrorToEditText(newPassword, getString(R.string.min_length_6_chars_error));
            return false;
        }
        if (TextUtils.isEmpty(passRepeatStr)) {
            Utils.setErrorToEditText(repeatPassword, getString(R.string.missing_value_error));
            return false;
        }
        if (!TextUtils.equals(passStr, passRepeatStr)) {
            Utils.setErrorToEditText(repeatPassword, getString(R.string.password_dont_match_error));
            return false;
        }

        return true;
    }

    private void configureErrorView(int visibility, String text) {
        errorTextView.setText(text);
        errorTextView.setVisibility(visibility);
        errorImageView.setVisibility(visibility);
    }

    private ResetPasswordCredentials obtainCredentials() {
        // The code is trimmed here, but the password is sent exactly as typed.
        final String confirmationCode = this.confirmationCode.getText().toString().trim();
        final String passStr = newPassword.getText().toString();

        return new ResetPasswordCredentials(this.emailAddress, confirmationCode, passStr);
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(String message) {
        // A null or empty message falls back to the generic something-went-wrong string.
        if (!TextUtils.isEmpty(message)) {
            configureErrorView(View.VISIBLE, message);
        } else {
            configureErrorView(View.VISIBLE, getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onAuthenticationCompleted(AuthorizationResponse authorizationResponse) {
        // UserDetails is updated before it is persisted as JSON, so the stored copy holds the new
        // data.
        UserDetails.getInstance().updateUser(authorizationResponse.getData());
        PersistedPreferences.getInstance().persistString(getContext(), "user_status", "1");
        PersistedPreferences.getInstance().persistJson(getContext(), "userDetails", UserDetails.getInstance());

        registerManager.goToSplashScreenActivity(false);
    }

    @Override
    public void onChangePasswordCompleted(PasswordResetSetResponse passwordResetSetResponse) {
        // The hash is stored before login() is requested.
        AccountCredentials.INSTANCE.persistUserHash(getActivity(), passwordResetSetResponse.getUserHash());
        mSetPassPresenter.login();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops presenter work once the view is gone.
        mSetPassPresenter.unSubscribe();
    }

    private void setEmailCodeEditTextOnTextChangedListener() {
        confirmationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Editing the code hides the server error banner; edits to the password fields do
                // not.
                configureErrorView(View.GONE, "");
            }
        });


    }

}
