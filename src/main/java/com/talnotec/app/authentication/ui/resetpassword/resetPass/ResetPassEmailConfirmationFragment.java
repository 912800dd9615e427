/*
 * Asks for the email address of the account whose password is to be reset, checks it locally and
 * hands it to a ResetPassPresenter, which answers through the ResetPassView callbacks. The field
 * is refilled from UserDetails on each resume. A tap disables the button until local validation
 * fails or the presenter calls onPasswordResetCompleted or onError. On success the hosting
 * activity, which must implement SlidingManager, slides to the next screen, and any edit to the
 * email hides the server error banner again.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import butterknife.Unbinder;

import com.talnotec.app.R;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.data.models.response.main.RegisterDeviceResponse;
import com.talnotec.app.utility.ProgressDialogHelper;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

public class ResetPassEmailConfirmationFragment extends Fragment implements View.OnTouchListener, ResetPassView {

    /**
     * The hosting activity, cast in onActivityCreated and used only to move on after a successful
     * reset.
     */
    private SlidingManager slidingManager;
    /**
     * Created in onActivityCreated; showLoading and cancelDialog both dereference it.
     */
    private ProgressDialogHelper mProgressDialogHelper;
    private ResetPassPresenter mResetPassPresenter;
    private Unbinder unbinder;

    @BindView(R.id.email_text)
    EditText emailEditText;

    @BindView(R.id.reset_my_password)
    Button resetMyPasswordBtn;

    @BindView(R.id.error_text_view)
    TextView errorTextView;

    @BindView(R.id.error_icon_view)
    ImageView errorImageView;

    public ResetPassEmailConfirmationFragment() {
        // Required empty public constructor
    }


    public static ResetPassEmailConfirmationFragment newInstance() {
        return new ResetPassEmailConfirmationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance; because the instance is retained, activity recreation
        // keeps the same presenter, and onDestroyView only unsubscribes it.
        mResetPassPresenter = new ResetPassPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_pass_email_confirmation, container, false);

        // Kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        // Keeps this instance across activity recreation, but onCreateView still runs again, so
        // bindings and the text listener are set up anew each time.
        setRetainInstance(true);
        Utils.setupUI(view, getActivity());
        setEmailEditTextOnTextChangedListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the field shows the email currently held in UserDetails; a null
        // email leaves the existing text untouched.
        setEmail();
    }

    private void setEmail() {
        String emailAddress = UserDetails.getInstance().getUserEmail();
        if (emailAddress != null) {
            emailEditText.setText(emailAddress);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        slidingManager = (SlidingManager) getActivity();
        mProgressDialogHelper = new ProgressDialogHelper(getActivity(), null);

    }

    @OnClick(R.id.reset_my_password)
    void resetMyPasswordAction() {
        // The button stays disabled only while a request is pending; both validation failures
        // below re-enable it, and the presenter callbacks re-enable it after a request.
        resetMyPasswordBtn.setEnabled(false);
        String email = emailEditText.getText().toString();
        // An empty field gets the missing-value error, a non-empty one that fails
        // Utils.checkIfValidEmail gets the invalid-email error, and only a valid address reaches
        // the presenter.
        if (email.length() != 0) {
            if (Utils.checkIfValidEmail(email)) {
                mResetPassPresenter.resetPassword(email, "YOUR_APP_ID");
            } else {
                resetMyPasswordBtn.setEnabled(true);
                Utils.setErrorToEditText(emailEditText, getString(R.string.invalid_email));
            }
        } else {
            resetMyPasswordBtn.setEnabled(true);
            Utils.setErrorToEditText(emailEditText, getString(R.string.missing_value_error));

        }
        // Runs in every branch, after either the request has started or the field error has been
        // set.
        Utils.hideSoftInput(getActivity());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on anything but an EditText close the keyboard; returning false lets the touch
        // continue to the view's own handling.
        if (!(v instanceof EditText)) {
            Utils.hideSoftInput(getActivity());
        }

        return false;
    }


    @Override
    public void showLoading() {
        mProgressDialogHelper.startSimpleDialog(Utils.themeAttributeToColor(R.attr.colorAccent, getContext()));
    }

    @Override
    public void hideLoading() {
        cancelDialog();
    }

    @Override
    public void onPasswordResetCompleted(RegisterDeviceResponse registerDeviceResponse) {
        resetMyPasswordBtn.setEnabled(true);
        slidingManager.slideToNextScreen();
    }

    @Override
    public void onError(String message) {
        resetMyPasswordBtn.setEnabled(true);
        // A null or empty message falls back to the generic something-went-wrong string, so the
        // banner is never shown blank.
        if (!TextUtils.isEmpty(message)) {
            configureErrorView(View.VISIBLE, message);
        } else {
            configureErrorView(View.VISIBLE, getString(R.string.something_went_wrong));
        }

    }

    private void configureErrorView(int visibility, String text) {
        errorTextView.setText(text);
        errorTextView.setVisibility(visibility);
        errorImageView.setVisibility(visibility);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes the presenter first, then nulls the bound view fields through the Unbinder.
        mResetPassPresenter.unSubscribe();
        unbinder.unbind();
    }


    void cancelDialog() {
        mProgressDialogHelper.cancelDialog();
    }

    private void setEmailEditTextOnTextChangedListener() {
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit hides the error text and icon set by onError.
                configureErrorView(View.GONE, "");
            }
        });


    }
}
