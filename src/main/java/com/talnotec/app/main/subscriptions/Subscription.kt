/*
 * Display price, micros amount, optional trial period and SkuDetails of one subscription.
 */
package com.talnotec.app.main.subscriptions

import com.android.billingclient.api.SkuDetails

class Subscription(val price: String, val amountInMicros: Long, val freeTrialPeriod: String?, val skuDetails: SkuDetails)
