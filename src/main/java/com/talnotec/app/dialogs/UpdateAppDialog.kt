/*
 * Builds a prompt that cannot be cancelled, announces an available update, and opens the store
 * listing from its button. The enclosing AlertDialog only holds the inner alertDialog built in
 * init, and that inner dialog is the one showDialog displays.
 */
package com.talnotec.app.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.talnotec.app.R
import com.talnotec.app.databinding.ErrorDialogLayoutBinding
import com.talnotec.app.utility.Utils

class UpdateAppDialog(context: Context, errorText: String) : AlertDialog(context) {
    private val binding: ErrorDialogLayoutBinding
    private val alertDialog: AlertDialog

    fun showDialog() {
        messageShown = true
        alertDialog.show()
    }

    companion object {
        /**
         * Shared by all instances and set by showDialog; nothing in this class resets it.
         */
        @JvmField
        var messageShown = false
    }

    init {
        val builder = Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = ErrorDialogLayoutBinding.inflate(inflater)
        builder.setView(binding.root)
        // Back presses and outside taps won't dismiss it, and the button's listener only opens the
        // store.
        alertDialog = builder
                .setCancelable(false)
                .create()
        if (alertDialog.window != null) {
            // A transparent window background lets the inflated layout's own background show.
            alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
        binding.errorMessage.text = errorText
        binding.errorTitle.text = Utils.getStringValue(R.string.update_available, context)
        binding.errorOkButton.setOnClickListener { Utils.goToAppGooglePlayStore() }
    }
}
