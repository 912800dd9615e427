/*
 * Keeps the app's settings in one private SharedPreferences file named after the package, behind a
 * singleton that holds no state of its own. Every read and write finds that file through
 * preferences(), which uses the application object when the context is null. Writes use apply(),
 * so later reads see the new value at once while the disk write happens in the background. Beyond
 * plain values, it stores the user profile as Gson JSON, hands the session token to
 * AccountCredentials, and tracks pending in-app purchase tokens as a string set.
 */
package com.talnotec.app.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.utility.Constants;
import com.talnotec.app.utility.UserDetails;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The app's settings, kept in the shared preferences file named after the package. */
public class PersistedPreferences {

    private static final String TAG = "PersistedPreferences";
    private static final String PENDING_PURCHASE_IDS = "pendingPurchaseIds";
    /**
     * Created eagerly when the class loads; since it has no fields, every caller ends up at the
     * same file through the Context it passes.
     */
    private static final PersistedPreferences instance = new PersistedPreferences();

    public static PersistedPreferences getInstance() {
        return instance;
    }

    /**
     * Passes a null context so it can run from code that has no Context; keys that are absent are
     * logged as empty strings.
     */
    public static void logInvalidUser() {
        TalnoTecLogger.e(TAG, "Invalid user details: "
                + instance.getStringValue(null, "userDetails", "") + " user id: " + instance.getStringValue(null, "user_id", ""));
    }

    private SharedPreferences preferences(Context context) {
        // A null context falls back to the application object, which is what lets logInvalidUser
        // and other callers pass null.
        Context appContext = context != null ? context : TalnoTecApp.getInstance();
        return appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
    }

    public void persistString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public String getStringValue(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public void persistBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public float getFloatValue(Context context, String key, float defaultValue) {
        return preferences(context).getFloat(key, defaultValue);
    }

    public void persistJson(Context context, String key, Object value) {
        persistString(context, key, new Gson().toJson(value));
    }

    /**
     * Removes every key in this file, including the profile JSON, the pending purchase tokens and
     * the environment timestamp.
     */
    public void clearSharedPreferences(Context context) {
        preferences(context).edit().clear().apply();
    }

    /** Keeps the signed-in user's details, as the app does after every authorisation. */
    public void persistUserDetails(Context context, AuthorizationResponse authorizationResponse) {
        persistString(context, "user_id", authorizationResponse.getData().getId());
        persistString(context, "user_status", "1");
        // Must run before persistJson, so the JSON written next already holds the new response's
        // values.
        UserDetails.getInstance().updateUser(authorizationResponse.getData());
        // Serialises the whole singleton, so the email and confirmation code, which updateUser
        // leaves alone, are stored with whatever values they already hold.
        persistJson(context, "userDetails", UserDetails.getInstance());
    }

    /** Keeps the session's token (the user hash); none ends the session. */
    public void saveToken(Context context, String token) {
        // A null token clears all credentials rather than storing a null hash.
        if (token == null) {
            AccountCredentials.INSTANCE.clearAccountCredentials(context);
        } else {
            AccountCredentials.INSTANCE.persistUserHash(context, token);
        }
    }

    public long getLastAppEnvTimestamp(Context context) {
        // Gives 0 when no timestamp has ever been stored.
        return preferences(context).getLong(Constants.LAST_APP_ENVIRONMENT_TS_KEY, 0);
    }

    public void persistLastAppEnvTimestamp(Context context, long timestamp) {
        preferences(context).edit().putLong(Constants.LAST_APP_ENVIRONMENT_TS_KEY, timestamp).apply();
    }

    public boolean purchaseIsAlreadyPending(Context context, Purchase purchase) {
        // A null purchase gives false instead of throwing.
        return purchase != null && pendingPurchaseIds(context).contains(purchase.getPurchaseToken());
    }

    public void savePendingPurchaseId(Context context, Purchase purchase) {
        // The set returned by getStringSet must not be modified, so each change edits a copy and
        // writes the whole set back.
        Set<String> ids = pendingPurchaseIds(context);
        // Adding a token that is already stored leaves the set as it was.
        ids.add(purchase.getPurchaseToken());
        preferences(context).edit().putStringSet(PENDING_PURCHASE_IDS, ids).apply();
    }

    public void removePendingPurchaseId(Context context, Purchase purchase) {
        Set<String> ids = pendingPurchaseIds(context);
        ids.remove(purchase.getPurchaseToken());
        preferences(context).edit().putStringSet(PENDING_PURCHASE_IDS, ids).apply();
    }

    /** Forgets the pending purchases that the store no longer lists. */
    public void removeCancelledPurchaseIds(Context context, List<Purchase> purchases) {
        // Example: stored {a, b, c} and the store lists a and c, so the result is {a, c}; an empty
        // list drops every pending token.
        Set<String> listed = new HashSet<>();
        for (Purchase purchase : purchases) {
            listed.add(purchase.getPurchaseToken());
        }
        Set<String> ids = pendingPurchaseIds(context);
        ids.retainAll(listed);
        preferences(context).edit().putStringSet(PENDING_PURCHASE_IDS, ids).apply();
    }

    private Set<String> pendingPurchaseIds(Context context) {
        // A missing key gives an empty set, and wrapping it in a new HashSet makes the result safe
        // for callers to change.
        return new HashSet<>(preferences(context).getStringSet(PENDING_PURCHASE_IDS, new HashSet<>()));
    }
}
