/*
 * Sends a password-reset request for an e-mail address and app id, and reports the outcome to a
 * ResetPassPresenter. The request runs on the Rx io scheduler and its callbacks run on the Android
 * main thread, so the presenter may touch views directly. A response is passed on together with
 * the e-mail that was sent. An error or a missing connection becomes a message string for the
 * presenter's onError. The subscription is held in one composite, which unSubscribe clears.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import com.talnotec.app.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.data.models.response.main.RegisterDeviceResponse;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.network.ApiService;
import com.talnotec.app.network.CustomObserver;
import com.talnotec.app.network.OnRxPresenterListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ResetPassProvider implements OnRxPresenterListener {
    private static final String TAG = ResetPassProvider.class.getSimpleName();

    private final ApiService mApiService;
    /**
     * Holds every request started here, so unSubscribe can cancel them together; clear, unlike
     * unsubscribe, leaves it usable for later requests.
     */
    private final CompositeSubscription mCompositeSubscription;
    private final ResetPassPresenter mResetPassPresenter;

    public ResetPassProvider(ResetPassPresenter resetPassPresenter) {
        mApiService = ApiService.Factory.INSTANCE.create(false);
        mCompositeSubscription = new CompositeSubscription();
        mResetPassPresenter = resetPassPresenter;
    }

    /**
     * email is final so the observer can hand it back along with the response.
     */
    public void resetPassword(final String email, String appId) {
        Subscription subscription = mApiService.resetPassword(email, appId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CustomObserver<RegisterDeviceResponse>() {
                    @Override
                    public void onCompleted() {
                        TalnoTecLogger.d(TAG, "resetPassword onCompleted");
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        TalnoTecLogger.d(TAG, e.getMessage());
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // getMessage may return null, and the presenter then receives null as the
                        // message.
                        mResetPassPresenter.onError(e.getMessage());
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        mResetPassPresenter.onError(TalnoTecApp.getInstance().getString(R.string.no_internet_connection_message));
                    }

                    @Override
                    public void onNext(RegisterDeviceResponse registerDeviceResponse) {
                        mResetPassPresenter.onPasswordResetCompleted(email, registerDeviceResponse);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void unSubscribe() {
        mCompositeSubscription.clear();
    }
}
