/*
 * Kinds of purchasable product: monthly or yearly subscription, or consumable.
 */
package com.talnotec.app.main.subscriptions

enum class ProductType {
    SUBSCRIPTION_MONTHLY,
    SUBSCRIPTION_YEARLY,
    CONSUMABLE
}
