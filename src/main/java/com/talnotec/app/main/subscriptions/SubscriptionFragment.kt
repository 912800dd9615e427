/*
 * Shows subscription purchase options, or, when the user already has a subscription, a link to
 * manage it. onCreateView inflates the binding, and onViewCreated restyles it for embedded use and
 * then branches on the user's subscription state. The unsubscribed path builds the agreement text
 * and shows prices once the billing provider has them; until then it shows a progress bar, and
 * subscriptionsReceived fills the price views later. A tap on a plan either buys that plan's only
 * tier directly or opens a pricing wheel dialog. The dialog reports the user's choice through a
 * selection listener, which the fragment drops in onDestroy.
 */
package com.talnotec.app.main.subscriptions

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.talnotec.app.R
import com.talnotec.app.databinding.FragmentSubscriptionBinding
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.billing.SubscriptionsProvider
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.presentChrome
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Fragment that offers subscription plans; the one-argument constructor sets the embedded styling
 * flag, and the no-argument constructor leaves it false.
 */
class SubscriptionFragment : Fragment {

    constructor()

    constructor(isEmbedded: Boolean) {
        this.isEmbedded = isEmbedded
    }

    /**
     * Assigned in onCreateView; every other method reads it, so they must only run after the view
     * has been inflated.
     */
    private lateinit var binding: FragmentSubscriptionBinding
    /**
     * Passed to each pricing wheel dialog when the dialog is built; set in setupBilling and
     * cleared in releaseResources.
     */
    private var subscriptionSelectionListener: SubscriptionSelectionListener? = null
    private val TAG = "SubscriptionFragment"
    /**
     * When true, setupView and the link spans use black text on a plain background instead of
     * white text over the background image.
     */
    internal var isEmbedded = false

    private fun initNativeBilling() {
        // Set up billing resources
        setupBilling()
        setupAgreementText()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment framework attaches the returned root
        // itself.
        binding = FragmentSubscriptionBinding.inflate(inflater, container, false)
        return binding.root;
    }

    override fun onDestroy() {
        releaseResources()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupView()

        // Subscribed users only see the manage-subscription link; the plan views, billing request
        // and agreement text are set up only for users without a subscription.
        if (UserDetails.getInstance().isSubscribed) {
            setupManageSubscriptionTextView()
        } else {
            setupAgreementText()
            initNativeBilling()
        }
        // Listeners are attached in both branches, but they do nothing while the billing provider
        // or its plan config is missing.
        setButtonListeners()
    }

    private fun setButtonListeners() {
        // The elvis return exits the lambda, so a tap is silently ignored when there is no billing
        // provider, subscriptions provider or monthly config.
        val monthlyOnClickListener = View.OnClickListener {
            this.onPurchaseViewClicked(WalletManager.billingProvider?.subscriptionsProvider?.monthlyConfig ?: return@OnClickListener)
        }

        this.binding.monthlySubscriptionView.setOnClickListener(monthlyOnClickListener)

        val yearlyOnClickListener = View.OnClickListener {
            this.onPurchaseViewClicked(WalletManager.billingProvider?.subscriptionsProvider?.yearlyConfig ?: return@OnClickListener)
        }

        this.binding.yearlySubscriptionView.setOnClickListener(yearlyOnClickListener)
    }

    private fun setupView() {
        // Only the embedded layout is restyled; the standalone layout keeps the colours and
        // backgrounds from its XML.
        if (isEmbedded) {
            val blackColor = ContextCompat.getColor(requireActivity(), R.color.blackColor)
            binding.backgroundImage.visibility = View.GONE
            binding.titleText.setTextColor(resources.getColor(R.color.blackColor))
            binding.subtitleText.setTextColor(resources.getColor(R.color.blackColor))
            // Resource id 0 removes the scroll view's background entirely.
            binding.subscriptionScrollView.setBackgroundResource(0)
            binding.agreementText.setTextColor(blackColor)
            binding.subscriptionPaymentDescription.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.grayColor
                )
            )
            binding.monthlySubscriptionView.setBackgroundResource(R.drawable.artist_base_rounded_background)
            binding.yearlySubscriptionView.setBackgroundResource(R.drawable.artist_base_rounded_background)
        }
    }

    /**
     * Hides the purchase UI and asks WalletManager for the active subscription's platform, then
     * turns that platform's name into a link to its URL.
     */
    private fun setupManageSubscriptionTextView() {
        binding.subscriptionScrollView.visibility = View.GONE
        requireActivity().let {
            PlatformUtils.initialize(it)
            val activeSubscriptionDescription: (Platform) -> Unit =
                { cancellationPlatform ->
                    cancellationPlatform.let {
                        // Destructuring takes the first, third and fourth components of Platform,
                        // in that order: the name, the link URL and the text to display.
                        val (platform, _, url, description) = it
                        // Builds the link phrase from the platform name, for example "Web" gives
                        // "Web Subscriptions", and an empty name gives just "Subscription".
                        val mainText =
                            platform + (if (platform.isEmpty()) "" else " ") + "Subscription" +
                                    (if (platform.isEmpty()) "" else "s")
                        val text = SpannableString(description)
                        // The description must contain mainText; the span covers only its first
                        // occurrence, and indexOf returns -1 when the phrase is absent.
                        val mainTextStartIndex = description.indexOf(mainText)
                        val mainTextEndIndex = mainTextStartIndex + mainText.length
                        text.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.isUnderlineText = true
                                    ds.color = ContextCompat.getColor(
                                        requireActivity(),
                                        if (isEmbedded) R.color.blackColor else R.color.white
                                    )
                                }
                            }, mainTextStartIndex, mainTextEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // LinkMovementMethod is what routes taps on the text view to the
                        // ClickableSpan.
                        binding.alreadySubscribedTextView.setMovementMethod(LinkMovementMethod.getInstance())
                        binding.alreadySubscribedTextView.setText(text)
                        binding.alreadySubscribedTextView.visibility = View.VISIBLE
                    }
                }
            WalletManager.geActiveSubscriptionPlatform(activeSubscriptionDescription)
        }
    }

    /**
     * Enabling also makes both plan views and the payment description visible; disabling removes
     * them from the layout with GONE.
     */
    private fun setSubscriptionViewsEnabled(isEnabled: Boolean) {
        binding.monthlySubscriptionView.isEnabled = isEnabled
        binding.yearlySubscriptionView.isEnabled = isEnabled
        val visibility = if (isEnabled) View.VISIBLE else View.GONE
        binding.monthlySubscriptionView.visibility = visibility
        binding.yearlySubscriptionView.visibility = visibility
        binding.subscriptionPaymentDescriptionLayout.visibility = visibility
    }

    /**
     * Makes the terms-of-service and privacy-policy phrases inside the subscription terms string
     * clickable, and each one opens its page through showUrl.
     */
    private fun setupAgreementText() {
        val text = Utils.getStringValue(R.string.subscription_terms, activity)
        val termsOfService = Utils.getStringValue(R.string.terms_and_conditions_text_short, activity)
        val privacyPolicy = Utils.getStringValue(R.string.privacy_policy, activity)
        val spannableText = SpannableString(text)

        // Both short phrases must appear inside the terms string, because their first occurrences
        // set the span ranges.
        val termsOfServiceStartIndex = text.indexOf(termsOfService)
        val termsOfServiceEndIndex = termsOfServiceStartIndex + termsOfService.length
        val privacyPolicyStartIndex = text.indexOf(privacyPolicy)
        val privacyPolicyEndIndex = privacyPolicyStartIndex + privacyPolicy.length
        val termsOfServiceClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showUrl(
                    Utils.getStringValue(R.string.terms_and_conditions, activity),
                    "https://www.subscriptions.example/platform-user-agreement/"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(
                    requireActivity(),
                    if (isEmbedded) R.color.blackColor else R.color.white
                )
                // Derives a bold variant of the current typeface so that the link stands out from
                // the surrounding text.
                ds.typeface = Typeface.create(ds.typeface, Typeface.BOLD)
            }
        }

        val privacyPolicyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showUrl(
                    Utils.getStringValue(R.string.privacy_policy, activity),
                    "https://www.subscriptions.example/platform-privacy-policy/"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(
                    requireActivity(),
                    if (isEmbedded) R.color.blackColor else R.color.white
                )
                ds.typeface = Typeface.create(ds.typeface, Typeface.BOLD)
            }
        }

        spannableText.setSpan(
            termsOfServiceClickableSpan,
            termsOfServiceStartIndex,
            termsOfServiceEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableText.setSpan(
            privacyPolicyClickableSpan,
            privacyPolicyStartIndex,
            privacyPolicyEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without this movement method the spans would draw as links but would not react to taps.
        binding.agreementText.movementMethod = LinkMovementMethod.getInstance()
        binding.agreementText.text = spannableText
    }

    private fun setupBilling() {
        // If subscriptions are already requested, the prices are shown at once; otherwise the
        // progress bar stays up. With a null billing provider, the else branch shows the spinner
        // but the safe call sends no request.
        if (WalletManager.billingProvider?.haveRequestedSubscriptions() == true) {
            subscriptionsReceived()
        } else {
            binding.subscriptionProgressBar.visibility = View.VISIBLE
            WalletManager.billingProvider?.requestSubscriptions()
        }
        // Created here so that any dialog opened later receives a live listener.
        subscriptionSelectionListener = createSubscriptionSelectionListener()
    }

    /**
     * Fills price, prefix and trial text for each plan that has a subscription to display, and
     * hides any plan that has none.
     */
    private fun configureSubscriptionViews(subscriptionsProvider: SubscriptionsProvider) {
        val monthlySubscription = subscriptionsProvider.monthlyConfig.subscriptionToDisplay
        if (monthlySubscription != null) {
            binding.monthlySelectedPrice.text = monthlySubscription.price
            // A plan with a single subscription uses the plain price label; otherwise the label
            // reads as a starting price.
            val monthlyPrefix = if (subscriptionsProvider.monthlyConfig.haveSingleSubscription()) {
                Utils.getStringValue(R.string.price_text, activity)
            } else {
                Utils.getStringValue(R.string.prices_from_text, activity)
            }
            binding.monthlyPrices.text = monthlyPrefix
            binding.monthlyTrialText.setText(subscriptionsProvider.monthlyConfig.trialText)
        } else {
            binding.monthlySubscriptionView.visibility = View.GONE
        }

        val yearlySubscription = subscriptionsProvider.yearlyConfig.subscriptionToDisplay
        if (yearlySubscription != null) {
            binding.yearlySelectedPrice.text = yearlySubscription.price
            val yearlyPrefix = if (subscriptionsProvider.yearlyConfig.haveSingleSubscription()) {
                Utils.getStringValue(R.string.price_text, activity)
            } else {
                Utils.getStringValue(R.string.prices_from_text, activity)
            }
            binding.yearlyPrices.text = yearlyPrefix
            binding.yearlyTrialText.text = subscriptionsProvider.yearlyConfig.trialText
        } else {
            binding.yearlySubscriptionView.visibility = View.GONE
        }
    }

    /**
     * Public entry point for the point when subscription data is ready; it hides the spinner,
     * reveals the plan views and fills them if a subscriptions provider exists.
     */
    fun subscriptionsReceived() {
        binding.subscriptionProgressBar.visibility = View.GONE
        setSubscriptionViewsEnabled(true)

        WalletManager.billingProvider?.subscriptionsProvider?.let { subscriptionProvider ->
            configureSubscriptionViews(subscriptionProvider)
        }
    }

    /**
     * The dialog receives the current listener, which is null if releaseResources has already run.
     */
    private fun showPriceSelectorDialog(subscriptionConfig: SubscriptionConfig) {
        val subscriptionPricingWheelDialog = SubscriptionPricingWheelDialog(
            activity,
            subscriptionSelectionListener,
            subscriptionConfig
        )
        subscriptionPricingWheelDialog.show()
    }

    private fun onPurchaseViewClicked(subscriptionConfig: SubscriptionConfig) {
        // A single tier needs no choice, so tier 0 is bought directly; plans with several tiers go
        // through the wheel dialog.
        if (subscriptionConfig.haveSingleTier()) {
            try {
                subscriptionConfig.getSubscriptionAt(0)?.let { subscription ->
                    WalletManager.purchaseSubscription(subscription)
                }
            } catch (e: NullPointerException) {
                TalnoTecLogger.e(TAG, "Activity is NULL")
                FirebaseCrashlytics.getInstance()
                    .log("NULL Activity when attempting to purchase subscriptions")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else {
            showPriceSelectorDialog(subscriptionConfig)
        }
    }

    /**
     * Does nothing unless both title and URL are non-null.
     */
    fun showUrl(title: String?, url: String?) {
        if (title != null && url != null) {
            presentChrome(title, url)
        }
    }

    /**
     * Called from onDestroy so that the fragment no longer holds the listener once it is
     * destroyed.
     */
    private fun releaseResources() {
        subscriptionSelectionListener = null
    }

    /**
     * The listener buys the subscription chosen in the dialog; a null selection is ignored, and a
     * NullPointerException is handled the same way as in onPurchaseViewClicked.
     */
    private fun createSubscriptionSelectionListener(): SubscriptionSelectionListener {
        return SubscriptionSelectionListener { subscription ->
            subscription?.let { selectedSubscription ->
                try {
                    WalletManager.purchaseSubscription(selectedSubscription)
                } catch (e: NullPointerException) {
                    TalnoTecLogger.e(TAG, "Activity is NULL")
                    FirebaseCrashlytics.getInstance()
                        .log("NULL Activity when attempting to purchase subscriptions")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
    }

}
