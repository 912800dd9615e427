/*
 * Defines the known subscription platforms and maps a platform string onto one of them by matching
 * its apiString. The Apple and woo entries are fixed, but the Play Store and paywhirl entries need
 * a Context, so initialize must run before getPlatform or either lateinit property is read.
 */
package com.talnotec.app.main.subscriptions

import android.content.Context
import com.talnotec.app.R
import com.talnotec.app.utility.Utils

class PlatformUtils {
  
  companion object {
    lateinit var playStore: Platform
    val appStore = Platform("Apple","apple", "https://apps.apple.com/account/subscriptions",
      "Manage your Apple Subscriptions, with the same Apple ID used to subscribe"
    )
    lateinit var paywhirl: Platform
    val woo = Platform("", "woo", "https://shop.example/my-account/",
      "Manage your Subscription, by logging in to shop.example"
    )
    
    fun initialize(context: Context) {
      // The app string resource becomes the package query parameter.
      playStore = Platform("Google","google", "https://play.google.com/store/account/subscriptions?package=" +
        context.getString(R.string.app),
        "Manage your Google Subscriptions, with the same Google account used to subscribe"
      )
      // The subdomain comes from Utils.artistSlug.
      paywhirl = Platform("","paywhirl","https://${Utils.artistSlug(context)}.fanportal.example/web/settings/subscription",
        "Manage your Subscription, by logging in to the webApp"
      )
      
    }

    // Unknown platform strings fall back to the Play Store
    fun getPlatform(platformString: String?): Platform =
      when (platformString) {
        appStore.apiString -> appStore
        // Reading paywhirl throws UninitializedPropertyAccessException if initialize has not run.
        // For example, "woo" returns woo, while null or "xyz" reaches playStore.
        paywhirl.apiString -> paywhirl
        woo.apiString -> woo
        else -> playStore
      }
    
  }
}
