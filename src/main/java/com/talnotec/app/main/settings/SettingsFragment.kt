/*
 * Edits the signed-in user's first name, last name, username and avatar. loadUser fetches the user
 * by the id held in UserDetails and caches the result there and in persisted preferences. It then
 * fills the fields and the avatar image. Saving checks that all three fields are filled and asks
 * the server to validate the username only when it changed. It then sends the update with any
 * newly picked avatar file and reloads the user on success. The avatar comes from a
 * MediaPickerDialog whose pick returns through onActivityResult, and leaving with unsaved edits
 * asks for confirmation.
 */
package com.talnotec.app.main.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.talnotec.app.R
import com.talnotec.app.authentication.ui.signup.userdetails.UserProviderImpl
import com.talnotec.app.data.models.response.settings.ModifyUserResponse
import com.talnotec.app.data.models.response.settings.UserResponse
import com.talnotec.app.data.models.response.settings.UserValidationResponse
import com.talnotec.app.main.mediapicker.MediaPickerDialog
import com.talnotec.app.main.mediapicker.MediaPickerRequest
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import java.io.File

/** The profile tab of the settings: names, username and avatar of the signed-in user. */
class SettingsFragment : Fragment(), MediaPickerDialog.MediaDialogCallback {

    private val userProvider = UserProviderImpl()
    /**
     * Last copy loaded from the server. It is null until the first load, and while it is null,
     * saving does nothing and no edits are reported.
     */
    private var user: UserResponse? = null
    /**
     * Image file picked but not yet uploaded. When non-null it counts as an unsaved edit, and it
     * is reset after a successful save.
     */
    private var avatar: File? = null

    companion object {
        /**
         * Marks picker results so onActivityResult can tell them apart from other results.
         */
        private const val PICKER_REQUEST_CODE = 1121

        fun newInstance() = SettingsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.settingsAvatarImageView).setOnClickListener {
            // This fragment is passed as the dialog's callback, so the chosen option arrives in
            // onButtonClick.
            MediaPickerDialog(requireActivity(), 2, this).show()
        }
        view.findViewById<Button>(R.id.settingsSaveButton).setOnClickListener { saveProfile() }
        loadUser()
    }

    override fun onDestroyView() {
        // Releases the provider's pending requests together with the view, since their callbacks
        // read views.
        userProvider.unSubscribe()
        super.onDestroyView()
    }

    /**
     * Reads an EditText by id and trims it, so "Ann " and "Ann" compare equal; throws once the
     * view no longer exists.
     */
    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.toString().trim()

    private fun showError(message: String?) {
        view?.findViewById<TextView>(R.id.settingsErrorTextView)?.apply {
            text = message
            // A null or empty message hides the error line instead of showing a blank one.
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun loadUser() {
        // Without a stored user id, nothing is requested.
        val userId = UserDetails.getInstance().id ?: return
        userProvider.getUser(userId, object : UserSettingsProviderResponse.ActionCallback<UserResponse?> {
            override fun onResult(result: UserResponse?) {
                // Checked first: if the view is gone, the result is dropped entirely and user
                // stays unchanged.
                val view = view ?: return
                user = result ?: return
                // The shared UserDetails is updated and then persisted as JSON under the
                // userDetails key.
                UserDetails.getInstance().updateUser(result)
                PersistedPreferences.getInstance().persistJson(context, "userDetails", UserDetails.getInstance())
                view.findViewById<EditText>(R.id.settingsFirstNameEditText).setText(result.firstName)
                view.findViewById<EditText>(R.id.settingsLastNameEditText).setText(result.lastName)
                view.findViewById<EditText>(R.id.settingsUsernameEditText).setText(result.username)
                Glide.with(this@SettingsFragment).load(result.avatarUrl)
                    .into(view.findViewById(R.id.settingsAvatarImageView))
            }

            override fun onError(e: Throwable) = showError(Utils.errorMessage(e))

            override fun onNoNetwork() = showError(getString(R.string.no_internet_connection_message))
        })
    }

    fun isUserDataEdited(): Boolean {
        val user = user ?: return false
        // Compares trimmed field text to the loaded copy. Example: with a loaded first name Ann, a
        // field holding "Ann " is not an edit, while a picked avatar always counts as one.
        return avatar != null || text(R.id.settingsFirstNameEditText) != user.firstName ||
                text(R.id.settingsLastNameEditText) != user.lastName || text(R.id.settingsUsernameEditText) != user.username
    }

    fun onBackPressed() {
        // Both paths finish the host activity; with edits, that happens only after the user
        // answers yes.
        if (isUserDataEdited()) showLeaveConfirmationDialog { activity?.finish() } else activity?.finish()
    }

    fun showLeaveConfirmationDialog(onPositive: () -> Unit) {
        // Yes runs onPositive; no only closes the dialog and stays on the screen.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.settings_leave_without_saving)
            .setPositiveButton(R.string.yes) { _, _ -> onPositive() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    private fun saveProfile() {
        val user = user ?: return
        val username = text(R.id.settingsUsernameEditText)
        // All three fields must be non-empty after trimming, so a field holding only spaces fails.
        if (text(R.id.settingsFirstNameEditText).isEmpty() || text(R.id.settingsLastNameEditText).isEmpty() || username.isEmpty()) {
            showError(getString(R.string.missing_value_error))
            return
        }
        // Clears any earlier error before a request goes out.
        showError(null)
        // An unchanged username skips the validation request.
        if (username == user.username) {
            updateUser(user.id)
            return
        }
        userProvider.isUsernameValid(username, object : UserSettingsProviderResponse.ActionCallback<UserValidationResponse?> {
            override fun onResult(result: UserValidationResponse?) {
                // Only an explicit isValid of true saves; a false or null result shows its message
                // instead.
                if (result?.isValid == true) updateUser(user.id) else showError(result?.message)
            }

            override fun onError(e: Throwable) = showError(Utils.errorMessage(e))

            override fun onNoNetwork() = showError(getString(R.string.no_internet_connection_message))
        })
    }

    private fun updateUser(userId: String) {
        // The fields are read again here, after any validation round trip, so text typed in the
        // meantime is what gets sent.
        userProvider.updateUser(userId, text(R.id.settingsFirstNameEditText), text(R.id.settingsLastNameEditText),
            text(R.id.settingsUsernameEditText), avatar, object : UserSettingsProviderResponse.ActionCallback<ModifyUserResponse?> {
                override fun onResult(result: ModifyUserResponse?) {
                    // Clearing the pending avatar and reloading the user make isUserDataEdited
                    // false again once the new copy arrives.
                    avatar = null
                    Utils.displayToastMessage(context, R.string.settings_profile_saved)
                    loadUser()
                }

                override fun onError(e: Throwable) = showError(Utils.errorMessage(e))

                override fun onNoNetwork() = showError(getString(R.string.no_internet_connection_message))
            })
    }

    override fun onButtonClick(buttonId: Int) {
        // Options 0 and 2 each start the picker with their own request argument under the shared
        // request code; other ids are ignored.
        when (buttonId) {
            0 -> MediaPickerRequest(3).start(this, PICKER_REQUEST_CODE)
            2 -> MediaPickerRequest(2).start(this, PICKER_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing result URI or path leaves the pending avatar unchanged.
            val uri: Uri = MediaPickerRequest.getResult(data) ?: return
            avatar = File(uri.path ?: return)
            // Shows the local image right away; it is uploaded only on save.
            requireView().findViewById<ImageView>(R.id.settingsAvatarImageView).setImageURI(uri)
        }
    }
}
