/*
 * Drives the settings screen for fans with the backend rule: the wallet balance and purchase
 * crediting, subscription offers and their management text, Back during startup, and profile edits
 * with an unsaved-changes prompt. open builds the activity with an optional boolean extra that
 * picks the page shown, and text returns null while a view is absent, so waits can poll it before
 * the pages are added. The wallet manager singleton is cleaned up after each test so its billing
 * provider does not carry into the next.
 */
package com.talnotec.app.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.main.managers.LiveStreamManager;
import com.talnotec.app.main.managers.WalletManager;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.stub.CoreApi;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void endBilling() {
        WalletManager.INSTANCE.cleanup();
    }

    private static SettingsActivity open(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // With null no extra is set, so the screen opens on its default page.
        if (extra != null) intent.putExtra(extra, true);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static String text(SettingsActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void theWalletShowsTheBalanceGrantsNothingUnpaidAndCreditsAPurchaseOnce() throws Exception {
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        backend.server.wallet.credit(fan.id, 300);
        SettingsActivity activity = open(SettingsActivity.ARG_SHOW_WALLET);
        Backend.waitFor(() -> "300".equals(text(activity, R.id.walletBalanceTextView)));
        // no Play Store here: billing offers nothing and nothing reaches the server
        Backend.waitFor(() -> WalletManager.INSTANCE.getBillingProvider() != null);
        // Once billing is up the server balance is still 300, so nothing was granted unpaid.
        assertEquals(300, backend.server.wallet.balance(fan.id));

        // the test's own purchase, as Play would report it, is validated by the server and credited
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"coins_500\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature");
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The provider's listener is fed the purchase with an OK result; the server validates
        // coins_500, taking 300 to 800.
        WalletManager.INSTANCE.getBillingProvider().onPurchasesUpdated(ok, purchases);
        Backend.waitFor(() -> "800".equals(text(activity, R.id.walletBalanceTextView)));
        assertEquals(800, backend.server.wallet.balance(fan.id));
        // reported again, it is refused (an error dialog) and not credited twice
        Dialog success = ShadowDialog.getLatestDialog();
        WalletManager.INSTANCE.getBillingProvider().onPurchasesUpdated(ok, purchases);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != success);
        assertEquals(800, backend.server.wallet.balance(fan.id));
    }

    @Test
    public void subscriptionOffersNeedBillingAndASubscriberSeesWhereToManageIt() {
        backend.signIn(CoreApi.ROLE_FAN);
        SettingsActivity offers = open(SettingsActivity.ARG_SHOW_SUBSCRIPTION);
        // Offers load after setup, so the agreement text is awaited first; without billing both
        // offer views stay gone.
        Backend.waitFor(() -> text(offers, R.id.agreementText) != null && text(offers, R.id.agreementText).contains("Terms"));
        assertEquals(View.GONE, offers.findViewById(R.id.monthlySubscriptionView).getVisibility());
        assertEquals(View.GONE, offers.findViewById(R.id.alreadySubscribedTextView).getVisibility());

        // A second sign-in gives a new fan, whose subscription and two platforms are set on the
        // server's record directly.
        CoreApi.User subscriber = backend.signIn(CoreApi.ROLE_FAN);
        subscriber.subscribed = true;
        backend.server.wallet.addPlatform(subscriber.id, "google");
        backend.server.wallet.addPlatform(subscriber.id, "apple");
        // the app learns of the subscription when it next checks the session with the server
        open(null);
        // Opening settings once refreshes the session, and the wait confirms UserDetails now
        // reports a subscription.
        Backend.waitFor(() -> UserDetails.getInstance().isSubscribed());
        SettingsActivity manage = open(SettingsActivity.ARG_SHOW_SUBSCRIPTION);
        Backend.waitFor(() -> {
            String text = text(manage, R.id.alreadySubscribedTextView);
            // The management text appears once the page has read the subscriber's platforms.
            return text != null && text.startsWith("Manage your Apple Subscriptions");
        });
    }

    @Test
    public void backWhileTheAppEnvironmentIsFetchedLeaves() {
        backend.signIn(CoreApi.ROLE_FAN);
        // Clearing the environment makes the screen fetch it again when created.
        LiveStreamManager.INSTANCE.setAppEnvironment(null);
        // created only: the environment's answer waits on the main looper, so the settings pages are not added yet
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).create().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aProfileEditIsSavedOnceTheUsernameIsFreeAndLeavingUnsavedAsksFirst() {
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        // A second user whose username is taken, so the first save is refused.
        CoreApi.User other = backend.server.core.addUser("Other", "Fan", CoreApi.ROLE_FAN);
        SettingsActivity activity = open(null);
        Backend.waitFor(() -> fan.username.equals(text(activity, R.id.settingsUsernameEditText)));
        EditText firstName = activity.findViewById(R.id.settingsFirstNameEditText);
        EditText username = activity.findViewById(R.id.settingsUsernameEditText);

        firstName.setText("Renamed");
        username.setText(other.username);
        activity.findViewById(R.id.settingsSaveButton).performClick();
        Backend.waitFor(() -> activity.findViewById(R.id.settingsErrorTextView).getVisibility() == View.VISIBLE);
        // The refused save changes nothing on the server, not even the first name.
        assertEquals("Test", fan.firstName);

        username.setText("renamedfan");
        activity.findViewById(R.id.settingsSaveButton).performClick();
        // With a free username both fields are saved together.
        Backend.waitFor(() -> "Renamed".equals(fan.firstName) && "renamedfan".equals(fan.username));

        firstName.setText("Unsaved");
        // Back with an unsaved change shows a dialog and keeps the activity open; only its
        // positive button leaves.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(activity::isFinishing);
        // Leaving drops the unsaved name, so the server keeps the last one saved.
        assertEquals("Renamed", fan.firstName);
    }
}
