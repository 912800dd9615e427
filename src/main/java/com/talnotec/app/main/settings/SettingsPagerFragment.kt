/*
 * Shows the settings screen as swipeable pages with a tab bar, configured by three flags passed in
 * the fragment arguments. newInstance stores the flags, onCreate reads them back, and
 * onViewCreated builds the page adapter from the in-app flag and the environment's subscription
 * flag, opens the wallet or subscription page if asked, and hides the tabs when only one page
 * exists. In debug builds a tappable label lists user, app and device details and copies them to
 * the clipboard. The public accessors reach into the adapter's pages and yield null until
 * onViewCreated has created the adapter.
 */
package com.talnotec.app.main.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.talnotec.app.R
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.isDebug
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.settings.wallet.WalletFragment
import com.talnotec.app.main.subscriptions.SubscriptionFragment
import com.talnotec.app.utility.UserDetails
import com.google.android.material.tabs.TabLayout
import android.content.pm.PackageManager
import java.util.Locale

class SettingsPagerFragment : Fragment() {

    private var hasInApp: Boolean = false
    private var showWallet: Boolean = false
    private var showSubscription: Boolean = false
    private var settingsPagerAdapter: SettingsPagerAdapter? = null
    /**
     * Read once, when the fragment object is constructed; a null environment gives false, and
     * later changes to the environment are not picked up.
     */
    private var hasSubscriptions: Boolean = LiveStreamManager.appEnvironment?.hasSubscriptions ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle every flag keeps its false default.
        arguments?.let {
            hasInApp = it.getBoolean("HAS_INAPP")
            showWallet = it.getBoolean("show_wallet", false)
            showSubscription = it.getBoolean("show_subscription", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_settings_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settingsPagerAdapter = SettingsPagerAdapter(hasInApp, hasSubscriptions, childFragmentManager)
        // Keeps up to two pages on each side of the current one alive, so neighbouring settings
        // pages are not recreated on every swipe.
        requireView().findViewById<ViewPager>(R.id.settingsViewPager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager>(R.id.settingsViewPager).adapter = settingsPagerAdapter
        // If both flags are set, the wallet page wins, because the first matching branch is the
        // only one that runs.
        when {
            showWallet -> requireView().findViewById<ViewPager>(R.id.settingsViewPager).currentItem = settingsPagerAdapter?.getWalletIndex() ?: 0
            showSubscription -> requireView().findViewById<ViewPager>(R.id.settingsViewPager).currentItem = settingsPagerAdapter?.getSubscriptionIndex() ?: 0
        }
        // The adapter must already be attached here, since the tabs take their titles and count
        // from it.
        requireView().findViewById<TabLayout>(R.id.settingsTabLayout).setupWithViewPager(requireView().findViewById(R.id.settingsViewPager))
        // A single page makes the tab bar pointless, so it is removed from layout.
        requireView().findViewById<TabLayout>(R.id.settingsTabLayout).visibility = if ((settingsPagerAdapter?.count ?: 0) > 1) View.VISIBLE else View.GONE

        if (isDebug()) setupDebugLabel() else requireView().findViewById<TextView>(R.id.settingsDebugTextView).visibility = View.GONE
    }

    /**
     * Calls requireView, so it throws if used before the view exists or after it is destroyed.
     */
    fun setSelectedTab(index: Int) {
        requireView().findViewById<ViewPager>(R.id.settingsViewPager).currentItem = index
    }

    /**
     * Assumes page 0 is the profile page; the safe cast yields null if it is not, or if the
     * adapter does not exist yet.
     */
    val profileFragment: SettingsFragment? get() = settingsPagerAdapter?.getItem(0) as? SettingsFragment

    fun getWalletFragment(): WalletFragment? = settingsPagerAdapter?.getItem(settingsPagerAdapter?.getWalletIndex() ?: 0) as? WalletFragment

    private fun setupDebugLabel() {
        requireView().findViewById<TextView>(R.id.settingsDebugTextView).setOnClickListener { view ->
            val copyText = requireView().findViewById<TextView>(R.id.settingsDebugTextView).text.toString()
            val context = this.context
            context?.let { ctx ->
                val clipboard: ClipboardManager? = ContextCompat.getSystemService(ctx, ClipboardManager::class.java)
                val clip = ClipData.newPlainText("Debug Information", copyText)
                clipboard?.setPrimaryClip(clip)
                Toast.makeText(ctx, "Debug information copied to clipboard!", Toast.LENGTH_SHORT).show()
            }
            // The label hides itself after a tap even when no context is available and nothing was
            // copied.
            view.visibility = View.GONE
        }

        // trimIndent strips the shared leading spaces of the raw string; missing id or username
        // values appear as the text null.
        requireView().findViewById<TextView>(R.id.settingsDebugTextView).text = """
                           Debug Information:
                           userId: `${UserDetails.getInstance().id ?: "null"}`
                           userHash: `${AccountCredentials.userHash}`
                           username: `${UserDetails.getInstance().username ?: "null"}`
                           API URL: `https://api.backend.example/v1.3/`
                           App Version: ${getAppVersion()}
                           Device: ${getDeviceName()} | ${getAndroidVersion()}
                       """.trimIndent()
        requireView().findViewById<TextView>(R.id.settingsDebugTextView).visibility = View.VISIBLE
    }

    private fun getAppVersion(): String {
        var versionNameLocal = "Version Name not found"
        var versionCodeLocal = 0L
        try {
            // A missing activity or a null version name gives "Error" rather than the default
            // text.
            versionNameLocal = this.activity?.let { activity ->
                activity.packageManager?.getPackageInfo(activity.packageName ?: "", 0)?.versionName
            } ?: "Error"
            // API 28 and later expose the long version code; older releases give the int code,
            // widened to Long. For name 2.1 and code 45 the result is the version string filled
            // with "2.1" and "45".
            versionCodeLocal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.activity?.let { activity ->
                    activity.packageManager?.getPackageInfo(activity.packageName ?: "", 0)
                        ?.longVersionCode ?: 0L
                } ?: 0L
            } else {
                this.activity?.let { activity ->
                    activity.packageManager?.getPackageInfo(activity.packageName ?: "", 0)
                        ?.versionCode ?: 0
                }?.toLong() ?: 0L
            }

        } catch (e: PackageManager.NameNotFoundException) {
            // Whatever was assigned before the exception is kept, so the name may be filled while
            // the code stays 0.
            Log.e("SettingsFragment", "Exception Version Name. ", e)
        }

        return getString(R.string.version, versionNameLocal, versionCodeLocal.toString())
    }

    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The prefix test ignores case: manufacturer samsung with model samsung SM-X gives Samsung
        // SM-X, while Google with Pixel 7 gives Google Pixel 7.
        return if (model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) capitalize(
            model
        ) else capitalize(manufacturer) + " " + model
    }


    /**
     * Only the first character is changed; null or empty input gives an empty string.
     */
    private fun capitalize(name: String?): String {
        if (name == null || name.isEmpty()) {
            return ""
        }
        val first = name[0]
        return if (Character.isUpperCase(first)) {
            name
        } else {
            first.uppercaseChar().toString() + name.substring(1)
        }
    }

    /**
     * Treats the last page as the subscription page; if it is not a SubscriptionFragment, the cast
     * yields null and nothing is notified.
     */
    fun notifySubscriptionFragment() {
        (settingsPagerAdapter?.getItem(
            settingsPagerAdapter?.count?.minus(1) ?: 0
        ) as? SubscriptionFragment)?.subscriptionsReceived()
    }

    private fun getAndroidVersion(): String = "Android SDK: ${android.os.Build.VERSION.SDK_INT} (aOS ${Build.VERSION.RELEASE})"

    companion object {
        /**
         * The keys written here must match the ones onCreate reads.
         */
        @JvmStatic
        fun newInstance(showWallet: Boolean, hasInApp: Boolean, showSubscription: Boolean): SettingsPagerFragment {
            val fragment = SettingsPagerFragment()
            val args = Bundle()
            args.putBoolean("HAS_INAPP", hasInApp)
            args.putBoolean("show_wallet", showWallet)
            args.putBoolean("show_subscription", showSubscription)
            fragment.arguments = args
            return fragment
        }
    }
}
