/*
 * Shows each configured subscription's price on a NumberPicker wheel that stops at both ends
 * instead of wrapping. Pressing the select button reports the subscription at the wheel's index to
 * the listener and closes the dialog. The dialog needs a non-null activity, since the constructor
 * asserts it.
 */
package com.talnotec.app.main.subscriptions

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.talnotec.app.R
import com.talnotec.app.setDividerColor

/** Lets the user pick one of several subscription tiers of the same period on a price wheel. */
class SubscriptionPricingWheelDialog(
    activity: FragmentActivity?,
    private val listener: SubscriptionSelectionListener?,
    private val config: SubscriptionConfig
) : Dialog(activity!!) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_subscription_pricing_wheel)
        val wheel = findViewById<NumberPicker>(R.id.subscriptionPriceWheel)
        wheel.minValue = 0
        // Indices run from 0 to size - 1, one per subscription. With three tiers, the wheel holds
        // values 0, 1 and 2, each labelled with its price.
        wheel.maxValue = config.subscriptions.size - 1
        wheel.displayedValues = config.subscriptions.map { it.price }.toTypedArray()
        wheel.wrapSelectorWheel = false
        wheel.setDividerColor(ContextCompat.getColor(context, R.color.blackColor))
        findViewById<Button>(R.id.subscriptionPriceSelectButton).setOnClickListener {
            // A null listener just closes the dialog without reporting a choice.
            listener?.onSubscriptionSelected(config.getSubscriptionAt(wheel.value))
            dismiss()
        }
    }
}
