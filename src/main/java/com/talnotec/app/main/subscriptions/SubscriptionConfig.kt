/*
 * Pairs one product type's identifiers with the Subscription objects added for it. skuList is read
 * once at construction from the string array picked by type. subscriptions starts empty and grows
 * through addSubscription. After sortSubscriptionsAscending, the first entry is the cheapest, and
 * subscriptionToDisplay and trialText both use that entry.
 */
package com.talnotec.app.main.subscriptions

import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.utility.Utils

class SubscriptionConfig(val type: ProductType) {
  
  val subscriptions = mutableListOf<Subscription>()
  val skuList = loadSkuArray()
  
  private fun loadSkuArray(): List<String> =
    when (type) {
      ProductType.SUBSCRIPTION_MONTHLY  -> Utils.getArrayValue(R.array.monthly_products_identifiers,
        TalnoTecApp.getInstance())
      
      ProductType.SUBSCRIPTION_YEARLY   -> Utils.getArrayValue(R.array.yearly_products_identifiers,
        TalnoTecApp.getInstance())
      
      ProductType.CONSUMABLE -> Utils.getArrayValue(R.array.in_app_purchases,TalnoTecApp.getInstance())
    }
  
  /**
   * Counts configured identifiers, whereas haveSingleTier counts loaded subscriptions.
   */
  fun haveSingleSubscription() = skuList.size == 1
  
  val subscriptionToDisplay: Subscription? get() = subscriptions.firstOrNull()
  
  fun addSubscription(subscription: Subscription) {
    subscriptions.add(subscription)
  }
  
  fun getSubscriptionAt(position: Int) = subscriptions.getOrNull(position)
  
  fun sortSubscriptionsAscending() {
    subscriptions.sortWith { subscription1, subscription2 ->
      subscription1.amountInMicros.compareTo(subscription2.amountInMicros)
    }
  }
  
  fun haveSingleTier(): Boolean = subscriptions.size == 1
  
  /**
   * Empty when no subscription is loaded or the first one has no trial.
   */
  val trialText: String get() = subscriptionToDisplay?.freeTrialPeriod ?: ""
  
}
