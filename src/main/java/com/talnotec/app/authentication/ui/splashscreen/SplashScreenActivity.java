/*
 * onCreate sends a device with no stored user hash straight to the authentication pager. Otherwise
 * it restores the saved UserDetails and asks the server to authorise. Success stores the returned
 * details. An unauthorised error signs the user out. Any other error is ignored, and with no
 * network the environment check is skipped. The environment fetch then runs only when Utils says
 * it is due, and every branch of it, failure included, ends on the home wall. The two asynchronous
 * steps are held in fields so onDestroy can release whichever is still pending.
 */
package com.talnotec.app.authentication.ui.splashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.talnotec.app.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.homefeed.HomeWallActivity;
import com.talnotec.app.main.mainActivity.BaseActivity;
import com.talnotec.app.main.mainActivity.EnvironmentProvider;
import com.talnotec.app.main.mainActivity.EnvironmentProviderImpl;
import com.talnotec.app.main.mainActivity.EnvironmentProviderResponse;
import com.talnotec.app.main.managers.LiveStreamManager;
import com.talnotec.app.network.ApiService;
import com.talnotec.app.network.CustomObserver;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.Constants;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The launcher and deep-link host: restores the signed-in user, authorises the stored token against the server,
 * fetches the app environment when due and opens the home wall; without a valid token, the authentication pager.
 * The link and the extras it was opened with are handed on.
 */
public class SplashScreenActivity extends AppCompatActivity {
    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    /**
     * Holds the authorisation request so onDestroy can unsubscribe it if the activity goes away
     * before a result arrives.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Created only when the environment is actually fetched; it stays null otherwise, which is why
     * onDestroy checks it.
     */
    private EnvironmentProvider mEnvironmentProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // TextUtils.isEmpty is true for null as well as empty, so either case counts as signed out
        // and no server call is made.
        if (TextUtils.isEmpty(AccountCredentials.INSTANCE.getUserHash())) {
            goToAuthentication();
            // Returning here keeps authorise from also running, which would start a second
            // navigation.
            return;
        }
        // Restoring runs synchronously first, so UserDetails.instance already holds the saved user
        // when any callback of the request below runs.
        restoreUser();
        authorise();
    }

    private void restoreUser() {
        // A missing key yields the empty default, which the check below skips, leaving
        // UserDetails.instance as it was.
        String userDetails = PersistedPreferences.getInstance().getStringValue(this, Constants.USER_DETAILS_KEY, "");
        if (!TextUtils.isEmpty(userDetails)) {
            UserDetails.instance = new Gson().fromJson(userDetails, UserDetails.class);
        }
    }

    private void authorise() {
        // Work runs on the io scheduler and callbacks arrive on the main thread, so the navigation
        // they trigger happens on the UI thread.
        Subscription subscription = ApiService.Factory.INSTANCE.create(false).requestAuthorisation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CustomObserver<AuthorizationResponse>() {
                    @Override
                    public void onCompleted() {
                        TalnoTecLogger.d(TAG, "authorise onCompleted");
                    }

                    @Override
                    public void onNext(AuthorizationResponse authorizationResponse) {
                        // The fresh details are stored before moving on, so later screens read the
                        // server's version rather than the restored one.
                        PersistedPreferences.getInstance().persistUserDetails(SplashScreenActivity.this, authorizationResponse);
                        fetchAppEnvironmentIfDue();
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        TalnoTecLogger.e(TAG, "authorise failed", e);
                        // Only an unauthorised response signs the user out: credentials and the
                        // in-memory details are cleared before the pager opens. Any other error
                        // keeps the session and continues as if authorised.
                        if (Utils.isUnauthorizedRequest(e)) {
                            AccountCredentials.INSTANCE.clearAccountCredentials(SplashScreenActivity.this);
                            UserDetails.clearInstance();
                            goToAuthentication();
                        } else {
                            fetchAppEnvironmentIfDue();
                        }
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        // With no network the environment check is skipped and the stored session
                        // is used as is.
                        goToHomeWall();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private void fetchAppEnvironmentIfDue() {
        // When the fetch is not due, the home wall opens at once with the environment already on
        // hand.
        if (!Utils.shouldFetchAppEnvironment(this)) {
            goToHomeWall();
            return;
        }
        // Kept in a field so onDestroy can unsubscribe it if the fetch is still running.
        mEnvironmentProvider = new EnvironmentProviderImpl();
        mEnvironmentProvider.getAppEnvironment(String.valueOf(TalnoTecApp.getInstance().getVersionCode()),
                new EnvironmentProviderResponse.Callback<AppEnvironmentResponse>() {
                    @Override
                    public void onResult(AppEnvironmentResponse appEnvironmentResponse) {
                        PersistedPreferences preferences = PersistedPreferences.getInstance();
                        // The time is stored before the data check, so a response without data
                        // still records a fetch.
                        preferences.persistLastAppEnvTimestamp(SplashScreenActivity.this, new Date().getTime());
                        // With null data the manager and the stored button text and link keep
                        // their previous values, but the response is still posted and navigation
                        // goes on.
                        if (appEnvironmentResponse.getData() != null) {
                            LiveStreamManager.INSTANCE.setAppEnvironment(appEnvironmentResponse.getData());
                            preferences.persistString(SplashScreenActivity.this, Constants.HOME_WALL_BUTTON_TEXT, appEnvironmentResponse.getData().getButtonText());
                            preferences.persistString(SplashScreenActivity.this, Constants.HOME_WALL_BUTTON_URI, appEnvironmentResponse.getData().getButtonUri());
                        }
                        // Posted whether or not it has data.
                        BaseActivity.buttonShareUri.postValue(appEnvironmentResponse);
                        goToHomeWall();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed environment fetch never blocks entry; the home wall opens
                        // regardless.
                        goToHomeWall();
                    }
                });
    }

    private void goToHomeWall() {
        Intent intent = new Intent(this, HomeWallActivity.class);
        // The link and extras the splash was opened with are passed on, so a deep link reaches the
        // home wall.
        intent.setData(getIntent().getData());
        // getExtras returns null when there are none, hence the guard before copying.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // NEW_TASK with CLEAR_TASK makes the home wall the root of a fresh task, so back cannot
        // return to the splash or to screens beneath it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void goToAuthentication() {
        Intent intent = new Intent(this, ViewPagerActivity.class);
        intent.setData(getIntent().getData());
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // No task flags here, unlike goToHomeWall; finish alone removes the splash from the back
        // stack.
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // clear unsubscribes the pending request, so its callbacks can no longer navigate from a
        // destroyed activity.
        mCompositeSubscription.clear();
        if (mEnvironmentProvider != null) {
            mEnvironmentProvider.unSubscribe();
        }
        super.onDestroy();
    }
}
