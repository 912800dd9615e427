/*
 * Final signup page: it collects the emailed confirmation code, names, password and an optional
 * avatar, validates them, and has UserDetailsPresenter register the user. The email address and
 * code come from fragment arguments, the host ViewPagerActivity or shared preferences. Field
 * checks run in a fixed order and stop at the first failure. A picked avatar selects the multipart
 * sign-up call; with no avatar the plain one is used. When sign-up succeeds, the user hash is
 * persisted, the presenter is asked to authorise, and the pager advances. When authorisation
 * completes, the user details are persisted and the host opens the splash screen. The avatar Uri
 * survives recreation through the saved instance state.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.managers.RegisterManager;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.data.models.authentication.SignUpCredentials;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.mediapicker.MediaPickerDialog;
import com.talnotec.app.main.mediapicker.MediaPickerRequest;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.ProgressDialogHelper;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.io.File;

public class UserDetailsFragment extends Fragment implements UserDetailsView, MediaPickerDialog.MediaDialogCallback
{

    private static final String TAG = UserDetails.class.getSimpleName();

    @BindView(R.id.confirmation_code_view_from_sign_up)
    EditText emailCodeEditText;

    @BindView(R.id.first_name_edit_text)
    EditText firstNameEditText;

    @BindView(R.id.last_name_edit_text)
    EditText lastNameEditText;

    @BindView(R.id.password_edit_text)
    EditText passwordEditText;

    @BindView(R.id.retype_password_edit_text)
    EditText reTypePasswordEditText;

    @BindView(R.id.register_btn)
    Button registerBtn;

    @BindView(R.id.add_picture_button_image_view)
    ImageView addNewPhotoButton;

    @BindView(R.id.profile_image_place_holder_image_view)
    ImageView avatarProfilePicture;

    @BindView(com.talnotec.aliciamadison.R.id.error_text_view)
    TextView errorTextView;

    @BindView(com.talnotec.aliciamadison.R.id.error_icon_view)
    ImageView errorImageView;

    /**
     * Request code that ties onActivityResult to startPicker.
     */
    private static final int PICKER_REQUEST_CODE = 1120;
    private static final String EXTRA_BUNDLE_IMAGE_URI = "bundle_image_uri";

    private String emailAddress;
    private SlidingManager slidingManager;
    private RegisterManager registerManager;

    private Uri avatarImage;
    private UserDetailsPresenter mUserDetailsPresenter;
    private ProgressDialogHelper mProgressDialogHelper;

    public static UserDetailsFragment newInstance()
    {
        return new UserDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment instance, before any view exists.
        mUserDetailsPresenter = new UserPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_sign_up_user_details, container, false);
        ButterKnife.bind(this, rootView);
        Utils.setupUI(rootView, getActivity());

        // The stored confirmation code is filled in first, so a code from the arguments or host
        // activity set by obtainArguments replaces it.
        setConfirmationCode();
        obtainArguments();

        changePasswordEditTextFont();

        setEmailCodeEditTextOnTextChangedListener();

        return rootView;
    }

    /*create stars font in password */
    private void changePasswordEditTextFont()
    {
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());

        reTypePasswordEditText.setTypeface(Typeface.DEFAULT);
        reTypePasswordEditText.setTransformationMethod(new PasswordTransformationMethod());

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null)
        {
            // getParcelable returns null when no avatar was saved, so setImageURI then shows no
            // picked image.
            avatarImage = savedInstanceState.getParcelable(EXTRA_BUNDLE_IMAGE_URI);
            avatarProfilePicture.setImageURI(avatarImage);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only a picked avatar is saved; with no saved key, restoring yields null.
        if (avatarImage != null)
        {
            outState.putParcelable(EXTRA_BUNDLE_IMAGE_URI, avatarImage);
        }
    }

    private void setConfirmationCode()
    {
        // The preference is read twice, once for the check and once for the value.
        if (checkPrefForConfirmationCode() != null)
        {
            emailCodeEditText.setText(checkPrefForConfirmationCode());
        }
    }

    private String checkPrefForConfirmationCode()
    {
        // Reads key confirmationCode from the private preferences file named after the package;
        // null when absent.
        return getActivity().getSharedPreferences(getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE).getString("confirmationCode", null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement both SlidingManager and RegisterManager, or these casts
        // fail.
        slidingManager = (SlidingManager) getActivity();
        registerManager = (RegisterManager) getActivity();
    }

    @OnClick(R.id.register_btn)
    public void registerButtonAction()
    {
        // A new progress helper is made on each tap; showLoading and hideLoading rely on it
        // existing.
        mProgressDialogHelper = new ProgressDialogHelper(getActivity(), null);
        // The email from preferences replaces any address taken from arguments or the host, and an
        // empty string is used when none is stored.
        getEmailAddressFromSharedPref();
        // Credentials are built before validation, but they are sent only if every check passes.
        final SignUpCredentials signUpCredentials = obtainCredentials();

        if (areCredentialsValid())
        {
            // With no avatar the plain sign-up call is used; otherwise the Uri's path becomes the
            // upload File.
            if (avatarImage == null)
            {
                mUserDetailsPresenter.signUpWithoutAvatar("YOUR_APPLICATION_TOKEN", signUpCredentials.getEmailAddress(), signUpCredentials.getConfirmationCode(), signUpCredentials.getFirstName(), signUpCredentials.getLastname(), signUpCredentials.getPassword());
            } else
            {
                mUserDetailsPresenter.signUp(new File(avatarImage.getPath()), "YOUR_APPLICATION_TOKEN", signUpCredentials.getEmailAddress(), signUpCredentials.getConfirmationCode(), signUpCredentials.getFirstName(), signUpCredentials.getLastname(), signUpCredentials.getPassword());
            }
        }

    }

    /**
     * Fields are checked in order: code, first name, last name, password, retyped password. The
     * first failure puts an error on that field and returns false. For example, the code 123 is
     * not empty but its length is 3 rather than 4, so it fails with the length error and the name
     * fields are not checked.
     */
    public boolean areCredentialsValid()
    {
        final String password = passwordEditText.getText().toString();
        final String retypePassword = reTypePasswordEditText.getText().toString();
        final String confirmationCode = emailCodeEditText.getText().toString();

        if (TextUtils.isEmpty(confirmationCode))
        {
            Utils.setErrorToEditText(emailCodeEditText, getString(R.string.missing_value_error));
            return false;
        } else if (confirmationCode.length() != 4)
        {
            Utils.setErrorToEditText(emailCodeEditText, getString(R.string.email_code_length_error));
            return false;
        }

        if (TextUtils.isEmpty(firstNameEditText.getText().toString()))
        {
            Utils.setErrorToEditText(firstNameEditText, getString(R.string.missing_value_error));
            return false;
        } else if (firstNameEditText.getText().toString().length() < 3)
        {
            Utils.setErrorToEditText(firstNameEditText, getString(R.string.min_length_3_chars_error));
            return false;
        }

        if (TextUtils.isEmpty(lastNameEditText.getText().toString()))
        {
            Utils.setErrorToEditText(lastNameEditText, getString(R.string.missing_value_error));
            return false;
        } else if (lastNameEditText.getText().toString().length() < 3)
        {
            Utils.setErrorToEditText(lastNameEditText, getString(R.string.min_length_3_chars_error));
            return false;
        }

        if (TextUtils.isEmpty(password))
        {
            Utils.setErrorToEditText(passwordEditText, getString(R.string.missing_value_error));
            return false;
        } else if (password.length() < 6)
        {
            Utils.setErrorToEditText(passwordEditText, getString(R.string.min_length_6_chars_error));
            return false;
        }

        if (TextUtils.isEmpty(retypePassword))
        {
            Utils.setErrorToEditText(reTypePasswordEditText, getString(R.string.missing_value_error));
            return false;
        } else if (!TextUtils.equals(password, retypePassword))
        {
            Utils.setErrorToEditText(reTypePasswordEditText, getString(R.string.password_dont_match_error));
            return false;
        }
        return true;
    }

    private void obtainArguments()
    {
        final Bundle bundle = getArguments();
        // Arguments take priority over the host activity. When arguments are present, their email
        // and code are used even if either is missing.
        if (bundle != null)
        {
            emailAddress = bundle.getString("email");
            String code = bundle.getString("code");
            emailCodeEditText.setText(code);
        } else if (getActivity() instanceof ViewPagerActivity)
        {
            // Values from the host are applied only when non-null, so a null from the host keeps
            // the earlier value.
            if (((ViewPagerActivity) getActivity()).getEmail() != null)
            {
                this.emailAddress = ((ViewPagerActivity) getActivity()).getEmail();
            }
            if (((ViewPagerActivity) getActivity()).getCode() != null)
            {
                String code = ((ViewPagerActivity) getActivity()).getCode();
                emailCodeEditText.setText(code);
            }
        }
    }

    private void getEmailAddressFromSharedPref()
    {
        this.emailAddress = getActivity().getSharedPreferences(getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE).getString("email", "");
    }

    private SignUpCredentials obtainCredentials()
    {
        // The code and names are trimmed; the passwords are kept exactly as typed.
        final String emailCode = emailCodeEditText.getText().toString().trim();
        final String firstName = firstNameEditText.getText().toString().trim();
        final String lastName = lastNameEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString();
        final String reTypedPassword = reTypePasswordEditText.getText().toString();

        return new SignUpCredentials(avatarImage, emailAddress, emailCode, firstName, lastName, password, reTypedPassword);
    }

    @OnClick(R.id.add_picture_button_image_view)
    void onPlusImageClick()
    {
        onUpdatePhotoEvent();
        // Opening the picker also hides any earlier error.
        configureErrorView(View.GONE, "");
    }

    @OnClick(R.id.profile_image_place_holder_image_view)
    void onProfileImageClick()
    {
        onUpdatePhotoEvent();
        configureErrorView(View.GONE, "");
    }

    private void onUpdatePhotoEvent()
    {
        // The remove option is only offered once an avatar has been picked
        int imageSourcesItems = avatarImage == null ? 2 : 4;

        MediaPickerDialog sourcesDialog = new MediaPickerDialog(getActivity(), imageSourcesItems, this);
        sourcesDialog.show();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        TalnoTecLogger.d(TAG, "OnDestroy");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or a result that is not OK, leave the current avatar
        // unchanged.
        if (requestCode == PICKER_REQUEST_CODE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Uri result = MediaPickerRequest.getResult(data);
                setPickerResult(result);
            }
        }
    }

    private void setPickerResult(Uri fileUri)
    {
        // Passing null clears both the stored avatar and the displayed image, so the next sign-up
        // takes the no-avatar path.
        avatarImage = fileUri;
        avatarProfilePicture.setImageURI(fileUri);
    }

    private void configureErrorView(int viewState, String message)
    {
        // The message and both error views always change together.
        errorTextView.setText(message);
        errorTextView.setVisibility(viewState);
        errorImageView.setVisibility(viewState);
    }

    @Override
    public void onError(String message)
    {
        configureErrorView(View.VISIBLE, message);
    }

    @Override
    public void showLoading()
    {
        // The dialog is tinted with the theme's colorPrimary.
        mProgressDialogHelper.startSimpleDialog(Utils.themeAttributeToColor(R.attr.colorPrimary, getContext()));
    }

    @Override
    public void hideLoading()
    {
        mProgressDialogHelper.cancelDialog();
    }


    @Override
    public void onSignUpCompleted(SignUpResponseModel signUpResponseModel)
    {

        // The user hash is persisted before authorise is called, and the pager then moves on
        // without waiting for authorisation.
        setConfirmationCode();
        AccountCredentials.INSTANCE.persistUserHash(getActivity(), signUpResponseModel.mUserHash);
        mUserDetailsPresenter.authorise();

        slidingManager.slideToNextScreen();
    }

    @Override
    public void onAuthenticationCompleted(AuthorizationResponse authorizationResponse)
    {
        // The authorisation response is persisted before the splash screen opens.
        PersistedPreferences.getInstance().persistUserDetails(getActivity(), authorizationResponse);
        registerManager.openSplashScreen();
    }

    @Override
    public void onButtonClick(int id)
    {
        // The dialog ids map as follows: 0 starts the picker with source type 3, 2 starts it with
        // source type 2, and 6 removes the avatar. Any other id does nothing.
        switch (id)
        {
            case 0:
                startPicker(3);
                break;
            case 2:
                startPicker(2);
                break;
            case 6:
                setPickerResult(null);
                break;
        }
    }

    private void startPicker(int sourceType)
    {
        // The picker result returns to this fragment's onActivityResult under PICKER_REQUEST_CODE.
        MediaPickerRequest request = new MediaPickerRequest(sourceType);
        request.start(this, PICKER_REQUEST_CODE);
    }


    private void setEmailCodeEditTextOnTextChangedListener()
    {

        emailCodeEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any edit to the confirmation code clears the error message and hides the error
                // views.
                configureErrorView(View.GONE, "");

            }

        });
    }

}
