/*
 * Shows the email login screen, validates the input, and hands a hashed password to the presenter.
 * On login success it persists the returned user hash and then asks the presenter to authorise. On
 * authorisation success it saves the user details and moves to the splash screen. Errors show in
 * an inline banner that clears on the next edit to either field, and the host activity has to
 * implement both RegisterManager and SlidingManager.
 */
package com.talnotec.app.authentication.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.talnotec.app.R
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.authentication.managers.RegisterManager
import com.talnotec.app.authentication.managers.SlidingManager
import com.talnotec.app.common.Platforms
import com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse
import com.talnotec.app.databinding.FragmentLoginWithEmailBinding
import com.talnotec.app.dialogs.LoadingAlertDialog
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils

class LoginWithEmailFragment : Fragment(), EmailFragmentView {

    companion object {
        @JvmStatic
        fun newInstance(): LoginWithEmailFragment {
            return LoginWithEmailFragment()
        }
    }
    private var loadingAlertDialog: LoadingAlertDialog? = null
    private var mEmailFragmentPresenter: EmailFragmentPresenter? = null
    private var slidingManager: SlidingManager? = null
    private lateinit var binding: FragmentLoginWithEmailBinding
    var registerManager: RegisterManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created before any view exists and outlives view recreation, while
        // unsubscribing happens per view in onDestroyView.
        mEmailFragmentPresenter = EmailFragmentPresenterImpl(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoginWithEmailBinding.inflate(inflater, container, false)
        loadingAlertDialog = LoadingAlertDialog(activity)
        Utils.setupUI(binding.root, activity)
        // The nullable cast accepts a detached fragment, but a host activity that lacks either
        // interface throws ClassCastException here.
        registerManager = activity as RegisterManager?
        slidingManager = activity as SlidingManager?
        setEditTextOnChangedListener(binding.emailText)
        setEditTextOnChangedListener(binding.passwordText)
        binding.logInButton.setOnClickListener {
            val email = binding.emailText.text.toString().trim { it <= ' ' }
            val password = binding.passwordText.text.toString().trim { it <= ' ' }
            if (haveValidCredentials(email, password)) {
                // Disabling the button blocks repeat submits until onEmailLoginCompleted or
                // onEmailLoginError turns it back on.
                binding.logInButton.isEnabled = false
                Utils.hideSoftInput(activity)
                // The password goes over the wire only as the MD5 hash of the trimmed input.
                val md5Hash = Utils.md5Hash(password)
                mEmailFragmentPresenter?.emailLogin(
                    email,
                    md5Hash,
                    Platforms.EMAIL.getPlatform(),
                    "YOUR_API_KEY"
                )
            }
        }
        binding.forgotPasswordButton.setOnClickListener {
            slidingManager?.addResetPasswordFragments()
            slidingManager?.slideToNextScreen()
        }
        return binding.root
    }

    private fun haveValidCredentials(email: String, password: String): Boolean {
        if (TextUtils.isEmpty(email)) {
            Utils.setErrorToEditText(binding.emailText, getString(R.string.missing_value_error))
            return false
        }
        if (!Utils.checkIfValidEmail(email)) {
            Utils.setErrorToEditText(binding.emailText, getString(R.string.invalid_email))
            return false
        }
        UserDetails.getInstance().setUserEmail(email)
        if (TextUtils.isEmpty(password)) {
            Utils.setErrorToEditText(binding.passwordText, getString(R.string.missing_value_error))
            return false
        }
        return true
    }

    private fun setEditTextOnChangedListener(editText: EditText?) {
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Any edit in either field hides the error banner.
            override fun afterTextChanged(s: Editable) {
                configureErrorView(View.GONE, "")
            }
        })
    }

    override fun onEmailLoginCompleted(authenticationResponseContent: AuthenticationResponseContent) {
        // The button comes back on here even though the authorisation request that follows is
        // still pending.
        binding.logInButton.isEnabled = true
        AccountCredentials.persistUserHash(
            requireActivity(),
            authenticationResponseContent.userHash
        )
        // The hash is persisted before authorise starts, so it is already saved when authorisation
        // begins.
        mEmailFragmentPresenter?.authorise()
    }

    override fun onEmailLoginError(errorMessage: String) {
        binding.logInButton.isEnabled = true
        configureErrorView(View.VISIBLE, errorMessage)
    }

    private fun configureErrorView(visibility: Int, errorMessage: String?) {
        binding.errorLayout.errorTextView.text = errorMessage
        binding.errorLayout.errorTextView.visibility = visibility
        binding.errorLayout.errorIconView.visibility = visibility
    }

    override fun onAuthoriseCompleted(authorizationResponse: AuthorizationResponse) {
        PersistedPreferences.getInstance()
            .persistUserDetails(activity, authorizationResponse)
        // Authorisation is the last step, and the splash screen is reached only after the user
        // details are saved.
        registerManager?.goToSplashScreenActivity(true)
    }

    override fun onAuthoriseError(errorMessage: String) {
        // The button was already re-enabled after login, so only the banner changes.
        configureErrorView(View.VISIBLE, errorMessage)
    }

    override fun showLoading() {
        loadingAlertDialog?.showDialog()
    }

    override fun hideLoading() {
        loadingAlertDialog?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending requests are dropped when the view goes, because the callbacks write to binding,
        // which belongs to that view.
        mEmailFragmentPresenter?.unSubscribe()
    }
}
