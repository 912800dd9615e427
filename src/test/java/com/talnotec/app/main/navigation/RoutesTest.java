/*
 * Checks with plain JUnit, without Robolectric, how Routes maps link text, whole URLs or bare
 * paths, to a screen. A link's host is ignored, trailing ids and query strings leave the match
 * unchanged, an empty or root path gives root, and a path no route knows gives null.
 */
package com.talnotec.app.main.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RoutesTest {
    private static Routes route(String uri) {
        return Routes.Companion.getRouteFrom(uri);
    }

    @Test
    public void fullLinksAndPathsReachTheirScreens() {
        assertEquals(Routes.fanwall, route("https://links.example/fanwall/post/12"));
        assertEquals(Routes.wall, route("/share/post/7"));
        assertEquals(Routes.liveArchives, route("/live_archives"));
        assertEquals(Routes.liveVideo, route("https://links.example/live"));
        assertEquals(Routes.tickets, route("/gigs"));
        assertEquals(Routes.music, route("/audio/3"));
        assertEquals(Routes.passwordReset, route("https://links.example/password_reset?code=1234&email=a@b.c"));
        assertEquals(Routes.root, route(""));
        assertEquals(Routes.root, route("https://links.example/"));
    }

    @Test
    public void linksWithSpacesAreMatchedAsGivenAndUnknownOnesAreNull() {
        // Spaces and a pipe are passed unencoded and still match their route.
        assertEquals(Routes.web, route("/web/some page"));
        assertEquals(Routes.help, route("/help/faq|contact"));
        assertNull(route("/unknown"));
    }
}
