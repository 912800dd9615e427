/*
 * Inflates the help layout, fills in the app version, and connects each of the five help buttons
 * to a handler. Each handler picks a localized title and a fixed URL, and every one of them passes
 * through openUrl to presentChrome. This means the way pages are opened can only change in one
 * place. The binding is set in onCreateView before the listeners are attached, so the handlers
 * must not run before the view exists.
 */
package com.talnotec.app.main.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.talnotec.app.R
import com.talnotec.app.databinding.FragmentHelpBinding
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.presentChrome

/**
 * Fragment responsible for displaying the app's documents info.
 */
class HelpFragment : Fragment() {

    /**
     * Set only in onCreateView, so touching it earlier throws an uninitialized-property error.
     */
    private lateinit var binding: FragmentHelpBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = FragmentHelpBinding.inflate(inflater, container, false)

        // The activity can be null here, and it is passed through unchanged to
        // Utils.getAppVersion.
        binding.appVersion.text = Utils.getAppVersion(activity)
        // This has to run after binding is assigned, because the listeners are set on its views.
        setUpListeners()

        return binding.root
    }

    private fun setUpListeners() {
        binding.apply {
            helpTermsAndConditionsButton.setOnClickListener { setTermsAndConditionsButtonAction() }
            helpPrivacyPolicyButton.setOnClickListener { setPrivacyPolicyButtonAction() }
            helpFaqButton.setOnClickListener { setFaqButtonAction() }
            helpAboutButton.setOnClickListener { setAboutButtonAction() }
            helpContactUsButton.setOnClickListener { setContactUs() }
        }
    }

    private fun setTermsAndConditionsButtonAction() {
        val title = getString(R.string.help_terms_and_conditions)
        val url = "https://www.company.example/platform-user-agreement/"

        openUrl(title, url)
    }

    private fun setPrivacyPolicyButtonAction() {
        val title = getString(R.string.privacy_policy)
        val url = "https://www.company.example/platform-privacy-policy/"

        openUrl(title, url)
    }

    private fun setFaqButtonAction() {
        val title = getString(R.string.help_faqs)
        val url = "https://help.company.example/"

        openUrl(title, url)
    }

    private fun setAboutButtonAction() {
        val url = if ("170" == "181")
                    "https://app.studio.example/about-fac-app/" else "https://www.company.example/about/"
        val title = getString(R.string.help_about)

        openUrl(title, url)
    }

    private fun setContactUs() {
        val url = if ("170" == "181")
                    "https://app.studio.example/contact-us-fac-app/" else "https://help.company.example/"
        val title = getString(R.string.contact_us)

        openUrl(title, url)
    }

    /**
     * Every button handler ends up here, so the title and URL reach presentChrome as a pair.
     */
    private fun openUrl(title: String, url: String) {
        this.presentChrome(title, url)
    }
}
