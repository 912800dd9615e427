/*
 * Declares a single method with no arguments or result.
 */
package com.talnotec.app.main.billing

interface SubscriptionViewManager {
    fun updatePremiumViews()
}
