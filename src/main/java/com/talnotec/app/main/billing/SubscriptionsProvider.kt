/*
 * Holds a monthly and a yearly subscription configuration, each built from its product type when
 * the provider is created.
 */
package com.talnotec.app.main.billing

import com.talnotec.app.main.subscriptions.ProductType
import com.talnotec.app.main.subscriptions.SubscriptionConfig

class SubscriptionsProvider {
    val monthlyConfig = SubscriptionConfig(ProductType.SUBSCRIPTION_MONTHLY)
    val yearlyConfig = SubscriptionConfig(ProductType.SUBSCRIPTION_YEARLY)
}
