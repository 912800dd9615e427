package com.talnotec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;

import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.dialogs.UpdateAppDialog;
import com.talnotec.app.music.MusicService;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.stub.CoreApi;
import com.talnotec.stub.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the stand-in backend for one test; waits for the app's answers while the main looper runs. */
public class Backend extends ExternalResource {
    /**
     * Created anew in before() and stopped in after(): tests reach the server's parts (core, auth,
     * walls, notifications, live, comments) only through it.
     */
    public StubServer server;

    @Override
    protected void before() {
        // the app's singletons outlive a test: start each one signed out
        UserDetails.clearInstance();
        AccountCredentials.INSTANCE.clearAccountCredentials(RuntimeEnvironment.getApplication());
        // A static flag: without this reset, a test that saw the update message would leave it set
        // for the next test.
        UpdateAppDialog.messageShown = false;
        server = StubServer.start();
        // every screen binds the music service, as on a device
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric runs no real service: binding to this component name hands out the binder of
        // a MusicService created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.buildService(MusicService.class).create().get()
                        .onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    @Override
    protected void after() {
        // LiveData's postValue posts only once until it runs: let the posted values land before the next test
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped only after the idle, so tasks that run during the idle still find the server up.
        server.stop();
    }

    /**
     * Signs a new user with the given role (CoreApi.ROLE_FAN, ROLE_ARTIST...) in: the server opens a session and the
     * app keeps its hash and details as it does after logging in.
     */
    public CoreApi.User signIn(String roleId) {
        CoreApi.User user = server.core.addUser("Test", "User", roleId);
        Context app = RuntimeEnvironment.getApplication();
        // openSession gives the hash the app sends with its calls, stored as after a real login.
        AccountCredentials.INSTANCE.persistUserHash(app, server.core.openSession(user));
        // A round trip through GSON: the user wrapped as {"data": user} is read back in the shape
        // of the app's login answer.
        AuthorizationResponse authorization = StubServer.GSON.fromJson(
                StubServer.GSON.toJson(Map.of("data", user)), AuthorizationResponse.class);
        PersistedPreferences.getInstance().persistUserDetails(app, authorization);
        return user;
    }

    /** Puts a browser on the device, which opens the web pages the app shows in a custom tab. */
    public static void installBrowser() {
        // The activity need not exist in the build: the package manager only has to resolve it.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        // Without a matching activity, a VIEW intent for an http or https link resolves to
        // nothing.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, web);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock time, not looper time: the answers come from the server's threads, which the
        // paused looper clock does not drive.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idles before the first check, so even waitFor(() -> true) runs everything already
            // posted to the main looper once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            try {
                // Gives the server's and the app's background threads time between checks, which
                // happen about every 10 ms.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure rather than being dropped.
                throw new AssertionError(e);
            }
        }
    }
}
