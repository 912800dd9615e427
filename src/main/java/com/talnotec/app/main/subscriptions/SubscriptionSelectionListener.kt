/*
 * Callback with a single method that receives the chosen subscription, which may be null.
 */
package com.talnotec.app.main.subscriptions

fun interface SubscriptionSelectionListener {
    fun onSubscriptionSelected(subscription: Subscription?)
}
