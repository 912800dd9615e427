/*
 * Runs the two network calls of the set-new-password step and forwards each result to a
 * SetPassPresenter: saving a new password with a reset code, and requesting authorisation.
 * Requests run on the Rx io scheduler, and results are delivered on the Android main thread. Both
 * calls share the SetPassObserver base, which logs completion and records errors in Crashlytics.
 * That base also turns an error or a lost connection into a message for the presenter's onError,
 * so each call only adds its own onNext. Subscriptions collect in one composite that unSubscribe
 * clears.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass;

import com.talnotec.app.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.network.ApiService;
import com.talnotec.app.network.CustomObserver;
import com.talnotec.app.network.OnRxPresenterListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SetPassProvider implements OnRxPresenterListener {
    private static final String TAG = SetPassProvider.class.getSimpleName();

    private final ApiService mApiService;
    /**
     * Shared by both requests; clear cancels whatever is still running and keeps the composite
     * reusable, so requests can be started again after unSubscribe.
     */
    private final CompositeSubscription mCompositeSubscription;
    private final SetPassPresenter mSetPassPresenter;

    public SetPassProvider(SetPassPresenter setPassPresenter) {
        mApiService = ApiService.Factory.INSTANCE.create(false);
        mCompositeSubscription = new CompositeSubscription();
        mSetPassPresenter = setPassPresenter;
    }

    public void setNewPassword(String code, String password, String email, String appId) {
        // subscribeOn placed after observeOn still makes the call start on io; only observeOn
        // decides that the callbacks run on the main thread.
        Subscription subscription = mApiService.setNewPassword(code, password, email, appId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SetPassObserver<PasswordResetSetResponse>() {
                    @Override
                    public void onNext(PasswordResetSetResponse passwordResetSetResponse) {
                        mSetPassPresenter.onChangePasswordCompleted(passwordResetSetResponse);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    public void authorise() {
        Subscription subscription = mApiService.requestAuthorisation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SetPassObserver<AuthorizationResponse>() {
                    @Override
                    public void onNext(AuthorizationResponse authorizationResponse) {
                        mSetPassPresenter.onAuthenticationCompleted(authorizationResponse);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void unSubscribe() {
        mCompositeSubscription.clear();
    }

    /**
     * Non-static inner class, so each observer reaches mSetPassPresenter of the provider that
     * created it; subclasses must supply onNext.
     */
    private abstract class SetPassObserver<T> extends CustomObserver<T> {
        @Override
        public void onCompleted() {
            TalnoTecLogger.d(TAG, "onCompleted");
        }

        @Override
        public void onCustomError(Throwable e) {
            TalnoTecLogger.d(TAG, e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            // The message may be null; the presenter receives it unchanged.
            mSetPassPresenter.onError(e.getMessage());
        }

        @Override
        public void onNoNetworkConnection() {
            mSetPassPresenter.onError(TalnoTecApp.getInstance().getString(R.string.no_internet_connection_message));
        }
    }
}
