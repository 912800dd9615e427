/*
 * Clears the saved token, opens the splash screen and finishes this activity. The user therefore
 * starts again from the splash screen with no stored token.
 */
package com.talnotec.app.main.mainActivity

import android.content.Intent
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity
import com.talnotec.app.sharedpreferences.PersistedPreferences

internal class BaseActivityAuthorizeUserOnResultClosure1x1x1(private val activity: BaseActivity): () -> Unit {

    override fun invoke() {
        PersistedPreferences.getInstance().saveToken(activity, null)

        val splashScreenIntent = Intent(activity, SplashScreenActivity::class.java)
        activity.startActivity(splashScreenIntent)
        activity.finish()
    }
}
