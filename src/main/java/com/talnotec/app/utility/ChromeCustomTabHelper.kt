/*
 * Opens a web address in a Custom Tab that shows the page title, using the browser package from
 * ChromeCustomTabHelper.getPackageNameToUse; the Fragment variant hands off to its host activity.
 */
package com.talnotec.app.utility

import android.app.Activity
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment

fun Activity.presentChrome(title: String, url: String) {
    var webUrl = url
    if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
        webUrl = "https://$webUrl"
    }
    val builder = CustomTabsIntent.Builder()
    builder.setShowTitle(true)

    val customTabsIntent = builder.build()
    try {
        val packageName: String = ChromeCustomTabHelper.getPackageNameToUse(
            this
        )
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(this, Uri.parse(webUrl))
    } catch (e: Exception) {
        Log.e("ChromeCustomTabs", "Could not show Chrome CustomTab. Failed to parse URL: $url", e)
    }
}

fun Fragment.presentChrome(title: String, url: String) {
    // Does nothing when the fragment is not attached, because activity is then null.
    activity?.presentChrome(title, url)
}
