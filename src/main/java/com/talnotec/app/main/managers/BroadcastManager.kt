package com.talnotec.app.main.managers

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talnotec.app.utility.Constants

/**
 * Tells the app's screens that the post with [postId] was deleted.
 */
fun deleteBroadcast(postId: String, context: Context?) {
    context ?: return
    val intent = Intent(Constants.POST_DELETED)
    intent.putExtra(Constants.POST_KEY, postId)
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}
