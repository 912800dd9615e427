/*
 * Fetches the app environment from the network and passes it to a callback, and reads from the
 * has_inapp boolean resource whether in-app is enabled. Each request does its work on an IO thread
 * and delivers its result or error on the main thread. Requests are kept in one
 * CompositeSubscription, so unSubscribe cancels every pending request at once.
 */
package com.talnotec.app.main.mainActivity;

import android.content.Context;

import com.talnotec.app.R;
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.network.ApiService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EnvironmentProviderImpl implements EnvironmentProvider {

    private final String TAG=EnvironmentProviderImpl.class.getSimpleName();
    private ApiService mApiService;
    private CompositeSubscription mCompositeSubscription;

    public EnvironmentProviderImpl() {
        mCompositeSubscription= new CompositeSubscription();
        mApiService=ApiService.Factory.INSTANCE.create(false);
    }

    @Override
    public void getAppEnvironment(String versionCode,
                                  final EnvironmentProviderResponse.Callback<AppEnvironmentResponse> callback) {
        // subscribeOn puts the request on Schedulers.io wherever it sits in the chain. observeOn
        // moves onNext, onError and onCompleted to the main thread, so callbacks may touch views.
        Subscription subscription=mApiService.getAppEnvironment("YOUR_APP_ENVIRONMENT_KEY")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).
                        subscribe(new Observer<AppEnvironmentResponse>() {
                            @Override
                            public void onCompleted() {
                                TalnoTecLogger.d(TAG,"check invitation code  onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                TalnoTecLogger.d(TAG,e.getMessage());
                                // Each failure is logged, recorded to Crashlytics and then
                                // forwarded, so the caller still receives it through onError.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                callback.onError(e);

                            }

                            @Override
                            public void onNext(AppEnvironmentResponse appEnvironmentResponse) {
                                // Each emitted response is passed straight to onResult; completion
                                // itself only logs.
                                callback.onResult(appEnvironmentResponse);
                            }
                        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public boolean hasInAppEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.has_inapp);
    }

    @Override
    public void unSubscribe() {
        // clear cancels the tracked requests but leaves the composite usable, so later
        // getAppEnvironment calls still work; unsubscribe would instead cancel anything added
        // afterwards.
        mCompositeSubscription.clear();
    }
}
