/*
 * Opens the music album screen and hides the soft keyboard.
 */
package com.talnotec.app.main.mainActivity

import com.talnotec.app.utility.Utils

internal class BaseActivitySetMusicPlayerImageViewActionClosure1x1(private val activity: BaseActivity): () -> Unit {

    override fun invoke() {
        activity.goToMusicAlbumActivity()
        Utils.hideSoftInput(activity)
    }
}
