package com.talnotec.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.Utils;
import com.talnotec.stub.CoreApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void theSignUpScreenKeepsTheServersAppEnvironment() {
        // The environment field whBtnText is expected to be saved under the preference key
        // home_wall_button_text.
        backend.server.core.environment.whBtnText = "Buy tickets";
        Robolectric.buildActivity(ViewPagerActivity.class).setup();
        Backend.waitFor(() -> "Buy tickets".equals(
                PersistedPreferences.getInstance().getStringValue(TalnoTecApp.getInstance(), "home_wall_button_text", "")));
    }

    @Test
    public void theServerKnowsTheSignedInUserAndRefusesOthersWithItsMessage() {
        CoreApi.User user = backend.signIn(CoreApi.ROLE_FAN);
        // toBlocking().first() blocks for the first item; an error from the call is thrown here
        // instead.
        assertEquals(user.id, ApiService.Factory.INSTANCE.create(false).requestAuthorisation().toBlocking().first().getData().getId());

        // This overwrites the token saved by signIn with one the server never issued.
        PersistedPreferences.getInstance().saveToken(TalnoTecApp.getInstance(), "ended-session");
        try {
            ApiService.Companion.create(false).requestAuthorisation().toBlocking().first();
            // Reached only if the refused request unexpectedly succeeds.
            fail();
        } catch (RetrofitException e) {
            assertTrue(Utils.isUnauthorizedRequest(e));
            assertEquals("Your session has expired. Please log in again.", e.getMessage());
        }
    }

    @Test
    public void anUnreachableServerIsNoNetworkForTheObserver() {
        backend.server.stop();
        // A one-element array, because the anonymous observer cannot assign a captured local
        // variable.
        boolean[] noNetwork = {false};
        ApiService.Factory.INSTANCE.create(false).getAppEnvironment("key").subscribe(new CustomObserver<Object>() {
            @Override
            public void onCustomError(Throwable e) {
            }

            @Override
            public void onNoNetworkConnection() {
                noNetwork[0] = true;
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Object o) {
            }
        });
        // This is checked straight after subscribe, with no wait, so it holds only if the error is
        // delivered on the calling thread.
        assertTrue(noNetwork[0]);
    }

    @Test
    public void anOldAppVersionGetsTheUpdateDialogLeadingToTheStore() {
        // Relies on the test build's version code being below 2.
        backend.server.core.minimumVersionCode = 2;
        Robolectric.buildActivity(ViewPagerActivity.class).setup();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This version of the app is no longer supported. Please update to the newest version.",
                ((TextView) dialog.findViewById(R.id.error_message)).getText().toString());
        dialog.findViewById(R.id.error_ok_button).performClick();
        // The OK button starts the store activity from the application context, so it is read from
        // the application's shadow.
        Intent store = shadowOf(TalnoTecApp.getInstance()).getNextStartedActivity();
        assertEquals("market://details?id=com.talnotec.app", store.getDataString());
    }
}
