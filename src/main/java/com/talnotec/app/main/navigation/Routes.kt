/*
 * Maps app paths to Routes values. invoke needs an exact rawValue match, while getRouteFrom
 * normalizes a link and picks a route by prefix.
 */
package com.talnotec.app.main.navigation

import java.net.URI
import java.net.URISyntaxException

enum class Routes(val rawValue: String) {
    web("/web"),
    root("/"),
    signup("/signup"),
    passwordReset("/password_reset"),
    share("/share"),
    wall("/wall"),
    fanwall("/fanwall"),
    notifications("/ntfs"),
    liveVideo("/live"),
    liveArchives("/live_archives"),
    gigs("/gigs"),
    tickets("/tickets"),
    photos("/photos"),
    videos("/videos"),
    music("/music"),
    audio("/audio"),
    settings("/settings"),
    help("/help"),
    logout("/logout"),
    login("/login");
    companion object {
        /**
         * Returns null for anything but an exact match, for example "/wall/5".
         */
        operator fun invoke(rawValue: String) = values().firstOrNull { it.rawValue == rawValue }
        fun getRouteFrom(uriPassed :String): Routes? {
            var route: Routes?
           var uri =   uriPassed
            //some deeplinks contain characters that aren't valid in a URI (like <space>), those are matched as given without parsing
            val path = try { URI(uri).path } catch (e: URISyntaxException) { null }
            if (path != null) {
                val list = path.split("/")
                 if(!uri.startsWith("/")) {
                     uri  = list.joinToString("/")
                 }
            }

            when {
                // Empty or "/" gives root. Order matters here: liveArchives precedes liveVideo
                // because "/live_archives" also starts with "/live". Aliases fold together: share
                // to wall, gigs to tickets, audio to music.
                uri.isEmpty() || uri == root.rawValue -> route = root
                uri.startsWith(wall.rawValue) || uri.startsWith(share.rawValue) -> route = wall
                uri.startsWith(fanwall.rawValue) -> route = fanwall
                uri.startsWith(notifications.rawValue) -> route = notifications
                uri.startsWith(liveArchives.rawValue) -> route = liveArchives
                uri.startsWith(liveVideo.rawValue) -> route = liveVideo
                uri.startsWith(gigs.rawValue) || uri.startsWith(tickets.rawValue) -> route = tickets
                uri.startsWith(photos.rawValue) -> route = photos
                uri.startsWith(videos.rawValue) -> route = videos
                uri.startsWith(audio.rawValue) || uri.startsWith(music.rawValue) -> route = music
                uri.startsWith(settings.rawValue) -> route = settings
                uri.startsWith(help.rawValue) -> route = help
                uri.startsWith(logout.rawValue) -> route = logout
                uri.startsWith(login.rawValue) -> route = login
                uri.startsWith(signup.rawValue) -> route = signup
                uri.startsWith(passwordReset.rawValue) -> route = passwordReset
                // Any path matching no prefix yields null.
                uri.startsWith(web.rawValue) -> route = web
                else -> route = null
            }
            return route
        }
    }
}
