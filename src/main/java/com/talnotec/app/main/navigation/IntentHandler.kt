/*
 * Dispatches an incoming launch intent down one of three paths: a link in the intent data, a
 * push-notification payload in the extras, or an album id extra. The checks run in that order
 * inside one when, so a link takes priority over any extras, and only the first matching branch
 * acts. The notification and link paths both hand off to NavigationRouter, passing the calling
 * activity along.
 */
package com.talnotec.app.main.navigation

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.net.Uri
import android.text.TextUtils
import com.talnotec.app.R
import com.talnotec.app.main.homefeed.HomeWallActivity
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.notifications.NotificationMarker
import com.talnotec.app.utility.UserDetails

class IntentHandler {

    companion object {
        fun handleIntentData(intent: Intent, activity: BaseActivity) {
            when {
                intent.data != null -> handleDeepLink(intent, activity)
                // Extras count as a notification unless they carry one of the keys rejected in
                // isPushNotificationData. They are cleared after handling, so a later pass over
                // the same intent finds no id or uri and does nothing.
                isPushNotificationData(intent.extras) -> {
                    handleNotification(intent.extras, activity)
                    intent.extras?.clear()
                }

                // Reached whenever the extra is present, because isPushNotificationData rejects
                // bundles holding album_id. A null or empty id is reset to an empty string. A
                // non-empty id goes through toInt, which throws on text such as "abc".
                intent.hasExtra("album_id") -> {
                    val albumId = intent.getStringExtra("album_id");
                    if (albumId == null) {
                        intent.putExtra("album_id", "");
                    } else if (albumId.isNotEmpty()) {
                        NavigationRouter.goToMusicAlbumActivity(albumId.toInt(), activity);
                    } else {
                        intent.putExtra("album_id", "");
                    }
                }
            }
        }

        /**
         * Marking and routing are independent steps. The notification is marked as viewed when the
         * activity is a NotificationMarker and the id parses. Routing happens only when a uri is
         * present.
         */
        private fun handleNotification(extras: Bundle?, activity: BaseActivity) {
            val notificationMarker = activity as? NotificationMarker
            val uri = extras?.getString("uri")

            // An id of "42" marks notification 42, while "abc" or a missing id skips marking
            // without error.
            extras?.getString("id")?.toIntOrNull()?.let {
                notificationMarker?.markNotificationAsViewed(it)
            }

            uri ?: return
            NavigationRouter.routeTo(uri, true, activity)
        }

        /**
         * Acts only on links containing the universal-links host, matched ignoring case; any other
         * link is dropped silently. Branches are tried in order, so a link containing both "post"
         * and "signup" opens comments.
         */
        private fun handleDeepLink(intent: Intent, activity: BaseActivity) {
            val homeWallActivity = activity as? HomeWallActivity
            // Clears afterRefresh on the home feed fragment only when the caller is a
            // HomeWallActivity.
            homeWallActivity?.homeFeedFragment?.apply { afterRefresh = false }

            // intent.data is non-null here because handleIntentData calls this only when data is
            // set.
            val dataString = intent.data!!.toString()
            val host = activity.resources.getString(R.string.universal_links_host)
            if (dataString.contains(host, ignoreCase = true)) {
                val uri = Uri.parse(dataString)
                when {

                    // The check runs on the whole lowercased link, so "post" anywhere in it
                    // matches. The id is the last path segment, for example ".../post/123" gives
                    // "123", and an empty id or "-1" opens nothing.
                    dataString.lowercase().contains("post") -> {
                        val postID = uri.lastPathSegment
                        if (postID != null && !TextUtils.isEmpty(postID) && !postID.equals("-1", ignoreCase = true)) {
                            NavigationRouter.goToCommentsActivity(postID, activity)
                        }
                    }

                    // These two matches are case-sensitive, unlike the post check. Automatic
                    // authorization is switched off first. A logged-in user must confirm logging
                    // out before the link is followed, while a logged-out user goes straight to
                    // logOut with the link.
                    dataString.contains("password_reset") || dataString.contains("signup") -> {
                        activity.shouldAuthorizeUser = false

                        if (UserDetails.getInstance().isLoggedIn()) {

                            val builder = AlertDialog.Builder(activity)
                                    .setTitle(R.string.logout_confirmation)
                                    .setPositiveButton(R.string.continue_button_text) { dialog, _ ->
                                        dialog.dismiss()
                                        // The link is followed only when activity.logout() returns
                                        // true.
                                        if (activity.logout()) {
                                            NavigationRouter.logOut(activity, intent.data)
                                        }
                                    }
                                    .setNegativeButton(R.string.cancel) { dialog, _ ->
                                        dialog.dismiss()
                                        // Cancelling restores the flag cleared above and runs the
                                        // authorization that the link had held back.
                                        activity.shouldAuthorizeUser = true
                                        activity.authorizeUser()
                                    }

                            builder.create().show()
                        } else {
                            NavigationRouter.logOut(activity, intent.data)
                        }
                    }

                    else -> NavigationRouter.routeTo(dataString, true, activity)
                }
            }

        }

        /**
         * Returns true for any non-null bundle lacking all four keys, an empty bundle included.
         */
        private fun isPushNotificationData(bundle: Bundle?): Boolean {
            return bundle != null && !bundle.containsKey("live_stream_ended") &&
                    !bundle.containsKey("open_fuzzy_screen") && !bundle.containsKey("postId") &&
                    !bundle.containsKey("album_id");
        }
    }
}
