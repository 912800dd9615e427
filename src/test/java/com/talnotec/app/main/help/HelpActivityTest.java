/*
 * Tests the help screen and the navigation drawer it carries, run against the stub server. A fan
 * is signed in before each test and their first name is then changed, so seeing "Renamed" in
 * UserDetails shows the screen has fetched the session. The drawer is opened from the menu button
 * and animated by calling computeScroll inside a polling loop. Each drawer tap then waits on that
 * same loop until its effect shows. Other tests cover the help link on the home wall and the
 * dialog shown for an expired token.
 */
package com.talnotec.app.main.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.app.main.homefeed.HomeWallActivity;
import com.talnotec.app.main.notifications.NotificationsActivity;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.stub.CoreApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    @Rule
    public Backend backend = new Backend();

    private CoreApi.User user;

    @Before
    public void storeUser() {
        user = backend.signIn(CoreApi.ROLE_FAN);
        // The new name reaches the app only through a fresh read from the server, so it serves as
        // a sign that the session check ran.
        user.firstName = "Renamed";
    }

    @Test
    public void helpShowsItsTitleTheDrawerItemsAndEachHelpPage() throws Exception {
        // the device's browser, which shows the pages in a custom tab
        Backend.installBrowser();

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("HELP", ((TextView) help.findViewById(R.id.toolbar_title)).getText().toString());
        // the screen checks the session with the server and takes the user's details from it
        Backend.waitFor(() -> "Renamed".equals(UserDetails.getInstance().getFirstName()));

        ListView drawer = help.getNavigationDrawerFragment().getNavigationDrawerList();
        List<Object> items = new ArrayList<>();
        // The loop starts at 1 to skip row 0, the drawer's header, which is not a menu item.
        for (int i = 1; i < drawer.getAdapter().getCount(); i++) items.add(drawer.getAdapter().getItem(i));
        assertEquals(Arrays.asList("Home", "Fan wall", "Notifications", "Live", "Live archives", "Gigs & tickets",
                "Photos", "Videos", "Music", "Settings", "Help", "Log out"), items);

        // The two arrays pair up by index, and each button must start a view intent on the browser
        // package for the page at the same index. The FAQ and contact buttons lead to the same
        // page.
        int[] buttons = {R.id.help_terms_and_conditions_button, R.id.help_privacy_policy_button, R.id.help_faq_button,
                R.id.help_about_button, R.id.help_contact_us_button};
        String[] pages = {"https://www.company.example/platform-user-agreement/",
                "https://www.company.example/platform-privacy-policy/", "https://help.company.example/",
                "https://www.company.example/about/", "https://help.company.example/"};
        for (int i = 0; i < buttons.length; i++) {
            help.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // The intent is pinned to the installed browser's package, so the page opens there.
            assertEquals("com.android.browser", page.getPackage());
            assertEquals(pages[i], page.getDataString());
        }
    }

    @Test
    public void theHelpLinkOpensHelp() {
        // A universal link on the app's own host with the path /help is given to the home wall.
        // The home wall must hand it on to HelpActivity.
        Intent link = new Intent(TalnoTecApp.getInstance(), HomeWallActivity.class)
                .setData(Uri.parse("https://" + TalnoTecApp.getInstance().getString(R.string.universal_links_host) + "/help"));
        HomeWallActivity home = Robolectric.buildActivity(HomeWallActivity.class, link).setup().get();
        assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutInTheDrawerClearsTheStoredUser() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Backend.waitFor(() -> "Renamed".equals(UserDetails.getInstance().getFirstName()));
        DrawerLayout drawerLayout = openDrawer(help);

        ListView drawer = help.getNavigationDrawerFragment().getNavigationDrawerList();
        // Log out is the last row, at count - 1.
        drawer.performItemClick(null, drawer.getAdapter().getCount() - 1, 0);
        // The drawer keeps animating while the choice takes effect, so the loop steps it until the
        // screen is finishing.
        animateUntil(drawerLayout, help::isFinishing);
        // Logging out empties the stored user hash and the user's id, and the splash screen is the
        // next activity started.
        assertEquals("", AccountCredentials.INSTANCE.getUserHash());
        assertNull(UserDetails.getInstance().getId());
        assertSplashScreenIsNext(help);
    }

    @Test
    public void aDrawerItemOpensItsScreenOnceAndALaterSwipeOpensNothing() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        DrawerLayout drawerLayout = openDrawer(help);

        // Notifications, after the header, Home and Fan wall
        ListView drawer = help.getNavigationDrawerFragment().getNavigationDrawerList();
        drawer.performItemClick(null, 3, 0);
        // The started activity is only peeked at while polling, so the assertion below can still
        // take it.
        animateUntil(drawerLayout, () -> shadowOf(help).peekNextStartedActivity() != null);
        assertEquals(NotificationsActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        // the drawer swiped open and closed again
        drawerLayout.openDrawer(Gravity.END, false);
        drawerLayout.closeDrawer(Gravity.END, false);
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionEndsWithTheSplashScreen() {
        // The stub server treats this token as expired, so the session check shows the error
        // dialog.
        PersistedPreferences.getInstance().saveToken(TalnoTecApp.getInstance(), "ended-session");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your session has expired. Please log in again.",
                ((TextView) dialog.findViewById(R.id.error_message)).getText().toString());
        // Confirming the dialog clears the user hash and moves to the splash screen.
        dialog.findViewById(R.id.error_ok_button).performClick();
        assertEquals("", AccountCredentials.INSTANCE.getUserHash());
        assertSplashScreenIsNext(help);
    }

    /** Opens the drawer from the menu button. */
    private static DrawerLayout openDrawer(HelpActivity help) {
        DrawerLayout drawerLayout = help.findViewById(R.id.home_feed_drawer_layout);
        help.findViewById(R.id.menu_button).performClick();
        animateUntil(drawerLayout, () -> drawerLayout.isDrawerOpen(Gravity.END));
        return drawerLayout;
    }

    /** Robolectric does not draw: computeScroll runs the drawer's animation. */
    private static void animateUntil(DrawerLayout drawerLayout, BooleanSupplier condition) {
        // Each poll steps the drawer animation once before the condition is tested.
        Backend.waitFor(() -> {
            drawerLayout.computeScroll();
            return condition.getAsBoolean();
        });
    }

    private static void assertSplashScreenIsNext(Activity activity) {
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
