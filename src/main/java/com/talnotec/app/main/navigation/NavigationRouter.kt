/*
 * Holds static navigation helpers that build Intents and start screens, plus routeTo, which turns
 * an in-app link or URL into a navigation action. routeTo trims the string, splits it into asset
 * and id segments with getAssetsFrom, classifies it with Routes.getRouteFrom, and then calls goTo,
 * goToHome, logOut or a NavigationBridge callback on the current activity. It reads the shared
 * UserDetails singleton for the login state. The logout and login paths clear the wall post caches
 * in WallBaseProvider, and the login path also clears WalletManager.
 */
package com.talnotec.app.main.navigation

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.talnotec.app.R
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.data.models.response.homefeed.Video
import com.talnotec.app.fcm.FCMMain
import com.talnotec.app.main.comments.CommentsActivity
import com.talnotec.app.main.fanwall.FanWallActivity
import com.talnotec.app.main.gigs.TicketsActivity
import com.talnotec.app.main.help.HelpActivity
import com.talnotec.app.main.homefeed.HomeWallActivity
import com.talnotec.app.main.homefeed.WebViewActivity
import com.talnotec.app.main.homefeed.makepost.MakeAPostActivity
import com.talnotec.app.main.livearchive.LiveArchivesActivity
import com.talnotec.app.main.livestream.LiveStreamFeedActivity
import com.talnotec.app.main.livestream.player.VodPlayerActivity
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.music.albums.AlbumsGridActivity
import com.talnotec.app.main.music.singlealbum.MusicAlbumActivity
import com.talnotec.app.main.notifications.NotificationsActivity
import com.talnotec.app.main.photos.DismissibleSinglePhotoViewActivity
import com.talnotec.app.main.photos.PhotosActivity
import com.talnotec.app.main.settings.SettingsActivity
import com.talnotec.app.main.videos.VideosActivity
import com.talnotec.app.main.vimeo.VimeoPlayerActivity
import com.talnotec.app.main.wallbase.WallBaseProvider
import com.talnotec.app.main.youtube.YoutubeActivity
import com.talnotec.app.main.youtube.YoutubeUtil
import com.talnotec.app.utility.CollectionUtils
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.presentChrome
import com.google.gson.GsonBuilder
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

/**
 * Has no instance state: callers use only the companion functions and the two nested types.
 */
class NavigationRouter {
    /**
     * Holds the path segments that follow the route segment. For example,
     * "/wall/post/42/comment/7" gives firstAsset "post", firstId "42", secondAsset "comment" and
     * secondId "7". Each field is null when the path is too short to contain it.
     */
    data class UriAsset(val firstAsset: String?, val firstId: String?, val secondAsset: String?, val secondId: String?)
    /**
     * routeTo compares rawValue against the first asset segment, so the strings must match the
     * link paths exactly.
     */
    enum class Assets(val rawValue: String) {
        post("post"),
        comment("comment"),
        gig("gig"),
        photo("photo"),
        video("video"),
        stream("stream"),
        album("album")
    }

    companion object {

        /**
         * Intent extra key under which the caller's Bundle is nested whole.
         */
        const val MAKE_A_POST_BUNDLE = "MakeAPost"

        /**
         * Intent extra key for the Gson JSON string of the post passed to the edit overload of
         * goToMakeAPostActivity.
         */
        const val EDIT_A_POST = "editAPost"

        /**
         * Both goToMakeAPostActivity overloads start for a result with this code, so the caller's
         * onActivityResult must compare against it.
         */
        const val MAKE_A_POST_REQUEST_CODE = 9

        /**
         * Copies only String, Boolean, Int, Long and Double values into the intent. Values of any
         * other type fall through the when with no branch and are dropped without an error. When
         * extras is null, the target starts with no extras.
         */
        fun <T> goTo(activity: Class<T>, current: FragmentActivity, extras: Map<String, Any>? = null) {
            val intent = Intent(current, activity)
            extras?.forEach { (key, value) ->
                when (value) {
                    is String -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    is Int -> intent.putExtra(key, value)
                    is Long -> intent.putExtra(key, value)
                    is Double -> intent.putExtra(key, value)
                }
            }
            current.startActivity(intent)
        }


        /**
         * The values are typed Serializable, so every value goes in through the Serializable
         * putExtra overload, with no per-type dispatch as in goTo.
         */
        fun goToHome(current: FragmentActivity, extras: Map<String, Serializable>? = null) {
            val intent = Intent(current, HomeWallActivity::class.java)
            extras?.forEach { (key, value) ->
                intent.putExtra(key, value)
            }
            // With CLEAR_TOP, if a HomeWallActivity is already in the back stack, the activities
            // above it are removed rather than a further copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            current.startActivity(intent)
        }

        fun logOut(current: FragmentActivity, data: Uri?) {
            // Device unregistration runs first, while UserDetails and the stored credentials have
            // not yet been cleared.
            FCMMain(current).unregisterDevice(null)
            UserDetails.clearInstance()
            AccountCredentials.clearAccountCredentials(current)
            Utils.cancelAllNotifications(current)
            val intent = Intent(current, SplashScreenActivity::class.java)
            // The optional link URI becomes the data of the SplashScreenActivity intent. The
            // one-argument overload passes null here.
            intent.data = data
            current.startActivity(intent)
            current.finish()
            // postValue is asynchronous, so observers of the two wall lists receive null on the
            // main thread only after this method returns.
            WallBaseProvider.postsListHomeWall.postValue(null)
            WallBaseProvider.postsListFanWall.postValue(null)
        }

        fun logOut(current: FragmentActivity) {
            logOut(current, null)
        }

        /**
         * Passing 0 for both the enter and exit resources turns off the transition animation. With
         * finish = true, the activity is also finished.
         */
        fun removeTransitionAnimation(current: Activity, finish: Boolean = false) {
            current.overridePendingTransition(0, 0)
            if (finish) {
                current.finish()
            }
        }

        /**
         * The receiver reads the post id under "assetId" and the fan flag under "is_fan_extra".
         */
        fun goToCommentsActivity(postId: String, current: FragmentActivity, isFan: Boolean = false) {
            val intent = Intent(current, CommentsActivity::class.java)
            intent.putExtra("assetId", postId)
            intent.putExtra("is_fan_extra", isFan)
            current.startActivity(intent)
        }

        /**
         * Opens MakeAPostActivity for a new post.
         */
        fun goToMakeAPostActivity(bundle: Bundle, current: FragmentActivity) {
            val intent = Intent(current, MakeAPostActivity::class.java)
            intent.putExtra(MAKE_A_POST_BUNDLE, bundle)
            // The result comes back to current.onActivityResult with MAKE_A_POST_REQUEST_CODE.
            current.startActivityForResult(intent, MAKE_A_POST_REQUEST_CODE)
        }

        /**
         * Opens MakeAPostActivity with the given post passed along as JSON.
         */
        fun goToMakeAPostActivity(bundle: Bundle, post: Post, current: FragmentActivity) {
            val intent = Intent(current, MakeAPostActivity::class.java)
            intent.putExtra(MAKE_A_POST_BUNDLE, bundle)
            // Fields matched by the exclusion strategy are left out of the JSON, so the receiving
            // screen sees only the remaining fields of the post.
            val gson = GsonBuilder().setExclusionStrategies(NavigationRouterCompanionGoToMakeAPostActivityGsonClosure()).create()
            val jsonPost = gson.toJson(post)
            // The post travels as a JSON string rather than a Parcelable, so the receiver must
            // parse it back with Gson.
            intent.putExtra(EDIT_A_POST, jsonPost)
            current.startActivityForResult(intent, MAKE_A_POST_REQUEST_CODE)
        }

        fun goToMusicAlbumActivity(albumId: Int, current: FragmentActivity) {
            val intent = Intent(current, MusicAlbumActivity::class.java)
            intent.putExtra("album_id", albumId)
            current.startActivity(intent)
        }

        fun goToSubscriptionActivity(context: Context) {
            // context is cast to FragmentActivity without a check. A plain Context throws
            // ClassCastException. The flags open subscriptions with the wallet hidden.
            NavigationRouter.goTo(SettingsActivity::class.java, context as FragmentActivity, mapOf(Pair("show_wallet", false), Pair("show_subscription", true)))
        }

        fun openDismissibleSinglePhotoActivity(context: Context, imageUrl: String) {
            val intent = Intent(context, DismissibleSinglePhotoViewActivity::class.java)
            intent.putExtra("extra_image_url", imageUrl)
            context.startActivity(intent)
        }

        /**
         * The URL is passed unchanged. openVideoPlaybackActivity feeds either a static or an HLS
         * URL through here.
         */
        fun openVodPlayerActivity(context: Context, url: String) {
            val intent = Intent(context, VodPlayerActivity::class.java)
            intent.putExtra("url_to_play", url)
            context.startActivity(intent)
        }

        fun openVimeoActivity(context: Context, url: String) {
            val intent = Intent(context, VimeoPlayerActivity::class.java)
            intent.putExtra("url", url)
            // Assigning flags replaces any earlier flags. NEW_TASK allows this to start from a
            // non-Activity Context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun openYoutubePlayerActivity(context: Context, url: String) {
            val intent = Intent(context, YoutubeActivity::class.java)
            // Only the id extracted by YoutubeUtil is passed, not the full URL.
            intent.putExtra("videoId", YoutubeUtil.getYoutubeVideoId(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun openWebViewActivity(url: String, title: String, context: Context) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        fun openUrlAsChromeTab(url: String, title: String, activity: FragmentActivity) {
            // The presentChrome extension takes the title first and the URL second, the reverse of
            // this method's parameters.
            activity.presentChrome(title, url)
        }

        /**
         * Offers every external app that can view the URL in a chooser, leaving out this app
         * itself. Nothing happens if no other app matches.
         */
        fun openUrlInExternalBrowser(url: String?, context: Context) {
            val uri = Uri.parse(url)
            val intentBrowser = Intent(Intent.ACTION_VIEW, uri)
            // Flags 0 lists every activity that resolves ACTION_VIEW for this URI, not only the
            // default handler.
            val infos = context.packageManager.queryIntentActivities(intentBrowser, 0)
            if (!CollectionUtils.isEmpty(infos)) {
                var packageIntents = ArrayList<Intent>()

                for (info in infos) {
                    if (info?.activityInfo != null && info.activityInfo.packageName != null)
                        // Skips this app's own handlers, so a link this app also claims is not
                        // routed back into it.
                        if (context.packageName != info.activityInfo.packageName) {
                            var pkgIntent = Intent(Intent.ACTION_VIEW, uri)
                            pkgIntent.setPackage(info.activityInfo.packageName)
                            packageIntents.add(pkgIntent)
                        }
                }

                // Returns here when the only matching handler was this app.
                if (CollectionUtils.isEmpty(packageIntents)) {
                    return
                }

                // The first external intent becomes the chooser's target, and the rest go in as
                // EXTRA_INITIAL_INTENTS. For example, with three browsers found, one is the target
                // and two end up in the array.
                val chooser = Intent.createChooser(packageIntents.removeAt(0), context.getString(R.string.open_with))
                val pkgIntentArr = packageIntents.toTypedArray<Parcelable>()
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, pkgIntentArr)
                // Checking resolveActivity first avoids starting an intent that no activity can
                // handle.
                if (chooser.resolveActivity(context.packageManager) != null) {
                    context.startActivity(chooser)
                }

            }
        }


        /**
         * Tries the sources in a fixed priority: static URL, then HLS, then YouTube, then Vimeo.
         * TextUtils.isEmpty treats both null and "" as missing. When all four are missing, nothing
         * is opened.
         */
        fun openVideoPlaybackActivity(context: Context, video: Video) {
            if (!TextUtils.isEmpty(video.staticUrl)) {
                openVodPlayerActivity(context, video.staticUrl)
            } else if (!TextUtils.isEmpty(video.hlsUrl)) {
                openVodPlayerActivity(context, video.hlsUrl)
            } else if (!TextUtils.isEmpty(video.youtubeUrl)) {
                openYoutubePlayerActivity(context, video.youtubeUrl)
            } else if (!TextUtils.isEmpty(video.vimeoUrl)) {
                openVimeoActivity(context, video.vimeoUrl)
            }
        }

        /**
         * True for either of the two wall screens.
         */
        private fun isHomeActivity(activity: Activity) = activity is HomeWallActivity || activity is FanWallActivity

        /**
         * The return value tells the caller whether the link was consumed. Known routes return
         * true even when nothing was done, for example when the user is logged out. Unrecognised
         * links return openUrlInApp, except a slash-prefixed path seen while logged out, which
         * returns true.
         */
        fun routeTo(uriPassed: String,
                    openUrlInApp: Boolean,
                    activity: FragmentActivity
        ): Boolean {
            // Trimmed once here, so getAssetsFrom, Routes.getRouteFrom and the settings subroute
            // all see the same string.
            val uri = uriPassed.trim()
            val isLoggedIn = UserDetails.getInstance().isLoggedIn
            val firstSecond = getAssetsFrom(uri)
            val firstAsset = firstSecond.firstAsset
            val firstAssetId = firstSecond.firstId
            val routeEvent = Routes.getRouteFrom(uri)

            //navigationBridge is the activity as a NavigationBridge, when it is one
            var eventHandled = true
            var extras: Map<String, Serializable>? = null
            var navigationBridge: NavigationBridge? = null
            when (routeEvent) {
                Routes.root -> {
                    //do nothing
                }

                Routes.wall -> {
                    // A logged-out user gets true with no navigation, so the link counts as
                    // handled and goes nowhere.
                    if (!isLoggedIn) {
                        return eventHandled
                    }

                    // For example, "/wall/post/42" yields extras assetId "42" plus the full link
                    // under "uri". Any other first asset gives no extras.
                    if (firstAsset == Assets.post.rawValue && firstAssetId != null) {
                        extras = mapOf(Pair("assetId", firstAssetId), Pair("uri", uri))
                    }
                    // Already on the home wall with no specific post to show, so there is nothing
                    // to do.
                    if (extras == null && activity is HomeWallActivity) {
                        return eventHandled
                    }
                    // Uses goToHome, with CLEAR_TOP, instead of goTo. The other wall routes use
                    // goTo.
                    NavigationRouter.goToHome(activity, extras)
                }

                Routes.fanwall -> {
                    if (!isLoggedIn) {
                        return eventHandled
                    }

                    if (firstAsset == Assets.post.rawValue && firstAssetId != null) {
                        extras = mapOf(Pair("assetId", firstAssetId), Pair("uri", uri))
                    }
                    if (extras == null && activity is FanWallActivity) {
                        return eventHandled
                    }
                    NavigationRouter.goTo(FanWallActivity::class.java, activity, extras)
                }

                Routes.notifications -> {
                    if (!isLoggedIn) {
                        return eventHandled
                    }

                    if (activity is NotificationsActivity) {
                        return eventHandled
                    }
                    NavigationRouter.goTo(NotificationsActivity::class.java, activity)
                }

                Routes.liveVideo -> {
                    if (!isLoggedIn) {
                        return eventHandled
                    }

                    if (activity is LiveStreamFeedActivity) {
                        return eventHandled
                    }

                    // Live video is handed to the bridge. If the activity is not a
                    // NavigationBridge, nothing opens, yet the route still returns true.
                    if (activity is NavigationBridge) {
                        navigationBridge = activity
                    }
                    navigationBridge?.liveVideoItemSelected()
                }

                Routes.liveArchives -> {
                    if (!isLoggedIn) {
                        return eventHandled
                    }

                    // The live-archives route keys on the "video" asset, the same string the
                    // videos route uses.
                    if (firstAsset == Assets.video.rawValue && firstAssetId != null) {
                        extras = mapOf(Pair("assetId", firstAssetId))
                    }
                    if (extras == null && activity is LiveArchivesActivity) {
                        return eventHandled
                    }
                    NavigationRouter.goTo(LiveArchivesActivity::class.java, activity, extras)
                }

                Routes.tickets -> {
                    if (!isLoggedIn) {
                        return eventHandled
                    }

                    if (firstAsset == Assets.gig.rawValue && firstAssetId != null) {
                        extras = mapOf(Pair("assetId", firstAssetId))
                    }
                    if (extras == null && activity is TicketsActivity) {
                        return eventHandled
                    }
                    NavigationRouter.goTo(TicketsActivity::class.java, activity, extras)
                }

                Routes.photos -> {
                    if (!isLoggedIn) {
                        return eventHandled
                    }

                    if (firstAsset == Assets.photo.rawValue && firstAssetId != null) {
                        extras = mapOf(Pair("assetId", firstAssetId))
                    }
                    if (extras == null && activity is PhotosActivity) {
                        return eventHandled
                    }
                    NavigationRouter.goTo(PhotosActivity::class.java, activity, extras)
                }

                Routes.videos -> {
                    if (!isLoggedIn) {
                        return eventHandled
                    }

                    if (firstAsset == Assets.video.rawValue && firstAssetId != null) {
                        extras = mapOf(Pair("assetId", firstAssetId))
                    }
                    if (extras == null && activity is VideosActivity) {
                        return eventHandled
                    }
                    NavigationRouter.goTo(VideosActivity::class.java, activity, extras)
                }

                Routes.music -> {
                    if (!isLoggedIn) {
                        return eventHandled
                    }

                    if (firstAsset == Assets.album.rawValue && firstAssetId != null) {
                        extras = mapOf(Pair("assetId", firstAssetId))
                    }
                    if (extras == null && activity is AlbumsGridActivity) {
                        return eventHandled
                    }
                    NavigationRouter.goTo(AlbumsGridActivity::class.java, activity, extras)
                }

                Routes.settings -> {
                    if (!isLoggedIn) {
                        return eventHandled
                    }

                    // Artists and managers can never open the wallet or subscription pages through
                    // a link.
                    val canSeeWallet = !UserDetails.getInstance().isArtistOrManager

                    // Takes the last non-blank segment. For example, "/settings/wallet/" gives
                    // "wallet". A query string stays attached to it, so "wallet?x=1" does not
                    // match.
                    val subroute = uri.split("/").findLast { !it.isBlank() }
                    val openWallet = subroute == "wallet" && canSeeWallet
                    val openSubscriptions = subroute == "subscription" && canSeeWallet
                    // Already in settings with no subpage requested, so this is a no-op.
                    if (!openWallet && !openSubscriptions && activity is SettingsActivity) {
                        return eventHandled
                    }

                    if (activity is NavigationBridge) {
                        navigationBridge = activity
                    }
                    navigationBridge?.settingsItemSelected(openWallet, openSubscriptions)
                }

                // Help is the only screen-opening route here without a login check.
                Routes.help -> {
                    if (activity is HelpActivity) {
                        return eventHandled
                    }
                    NavigationRouter.goTo(HelpActivity::class.java, activity, null)
                }

                Routes.logout -> {
                    if (activity is NavigationBridge) {
                        navigationBridge = activity
                    }
                    // The check is != false, so a missing bridge (null) or a true result both log
                    // out. Only an explicit false from the bridge skips logging out.
                    if (navigationBridge?.logout() != false) {
                        //log out unless the bridge's logout() returned false
                        NavigationRouter.logOut(activity)
                    }
                }

                // Clears the cached walls and wallet state, then restarts at the splash screen.
                // Unlike logOut, it leaves the stored credentials and the FCM registration alone.
                Routes.login -> {
                    WallBaseProvider.postsListHomeWall.postValue(null)
                    WallBaseProvider.postsListFanWall.postValue(null)
                    WalletManager.cleanup()
                    activity.startActivity(Intent(activity, SplashScreenActivity::class.java))
                    activity.finish()
                }

                Routes.signup, Routes.passwordReset -> {
                    val uri = Uri.parse(uri)
                    val email = uri.getQueryParameter("email")
                    val code = uri.getQueryParameter("code")
                    val intent = Intent(activity, ViewPagerActivity::class.java)
                    intent.putExtra("email", email)
                    intent.putExtra("code", code)
                    // The link is kept as intent data so that logOut can hand it to
                    // SplashScreenActivity.
                    intent.data = uri

                    // A logged-in user is asked to confirm before the session is dropped. A
                    // logged-out user goes straight through logOut, which still resets local state
                    // and opens the splash screen.
                    if (UserDetails.getInstance().isLoggedIn) {
                        AlertDialog.Builder(activity)
                                .setTitle(R.string.logout_confirmation)
                                .setPositiveButton(R.string.continue_button_text) { dialog, which ->
                                    dialog.dismiss()
                                    // Applies the same null-or-true rule as the logout route.
                                    var navigationBridge: NavigationBridge? = null
                                    if (activity is NavigationBridge) {
                                        navigationBridge = activity
                                    }
                                    if (navigationBridge?.logout() != false) {
                                        //log out with the link's data unless the bridge's logout() returned false
                                        NavigationRouter.logOut(activity, intent.data)
                                    }
                                }
                                .setNegativeButton(R.string.cancel) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .create()
                                .show()
                    }
                    else {
                        NavigationRouter.logOut(activity, intent.data)
                    }
                }

                else -> {
                    var encodeUri: String? = null
                    try {
                        // The encoded value serves only as a check that encoding succeeded. If it
                        // throws, encodeUri stays null and the link is treated like a path.
                        encodeUri = URLEncoder.encode(uri, "UTF-8")
                    }
                    catch (_: Exception) {
                    }

                    if (!uri.startsWith("/") && encodeUri != null) {
                        if (openUrlInApp) {
                            NavigationRouter.openUrlAsChromeTab(uri, "", activity)
                        }
                        return openUrlInApp
                    } else if (!isLoggedIn) {
                        return eventHandled
                    }
                    // An unknown slash-prefixed path while logged in is reported as handled only
                    // if openUrlInApp is true, even though nothing is opened.
                    return openUrlInApp
                }
            }

            // Reached after any route branch that did not return early.
            return eventHandled
        }

        // Non-blank path segments: route, first asset, first id, second asset, second id
        private fun getAssetsFrom(path: String): UriAsset {
            // Absolute links parse. A relative path such as "/wall/post/1" has no protocol, throws
            // MalformedURLException, and falls back to the raw string.
            val url = try {
                URL(path.trim())
            }
            catch (_: MalformedURLException) {
                null
            }
            val uri = url?.path ?: path.trim()
            // parts[0] is the route segment, which is why the asset and id indexes start at 1.
            // Blank segments from doubled or trailing slashes are dropped first.
            val parts = uri.split("/").filter { !it.isBlank() }
            val firstAsset = if (parts.size > 1) parts[1] else null
            val secondAsset = if (parts.size > 3) parts[3] else null
            val firstAssetId = if (parts.size > 2) parts[2] else null
            val secondAssetId = if (parts.size > 4) parts[4] else null

            return UriAsset(firstAsset, firstAssetId, secondAsset, secondAssetId)
        }
    }
}
