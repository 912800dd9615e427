/*
 * Opens the system share chooser with a plain-text link. sharePost uses a post link from
 * Utils.getPostUrlLink, and shareApp uses an app link built from two string resources. Both go
 * through showNativeShareDialog.
 */
package com.talnotec.app.utility.sharing

import android.content.Context
import android.content.Intent
import com.talnotec.app.R
import com.talnotec.app.utility.Utils

object ShareManager {
    /**
     * Share a post link using the native sharing framework.
     */

    @JvmStatic
    fun sharePost(context: Context, postId: String?) {
        val shareLink = Utils.getPostUrlLink(context, postId)
        showNativeShareDialog(context, shareLink)
    }

    private fun showNativeShareDialog(context: Context, url: String) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }

        // The chooser forces the picker to appear each time, with R.string.share as its title.
        val shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share))
        context.startActivity(shareIntent)
    }

    /**
     * The two resources are joined with nothing between them, so url_scheme must carry any
     * separator the link needs.
     */
    private fun getShareAppUrl(context: Context): String =
        Utils.getStringValue(R.string.url_scheme, context) +
                Utils.getStringValue(R.string.share_url_host, context)

    fun shareApp(context: Context) = showNativeShareDialog(context, getShareAppUrl(context))
}
