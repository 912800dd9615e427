/*
 * Sends the address together with the invitation code held by TalnoTecApp and the given app token,
 * then tells a SignUpEmailView the outcome. The view's loading indicator is shown before the call.
 * Each of the three result hooks hides it before the view hears of success or error. The call runs
 * on the Rx io scheduler and reports on the main thread, and its subscription is kept so
 * unSubscribe can cancel it.
 */
package com.talnotec.app.authentication.ui.signup.email;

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

/**
 * Registers the e-mail address of a new user (with the invitation code, if one was entered): the server mails a
 * confirmation code and a sign-up link to it.
 */
public class SignUpEmailPresenter implements OnRxPresenterListener {
    private static final String TAG = SignUpEmailPresenter.class.getSimpleName();

    private final ApiService mApiService = ApiService.Factory.INSTANCE.create(false);
    /**
     * Cleared rather than unsubscribed in unSubscribe, so the presenter can still register an
     * e-mail after its view is recreated.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private final SignUpEmailView mSignUpEmailView;

    public SignUpEmailPresenter(SignUpEmailView signUpEmailView) {
        mSignUpEmailView = signUpEmailView;
    }

    public void registerEmail(final String email, String appToken) {
        mSignUpEmailView.showLoading();
        // The invitation code is read when the request is built, not when the presenter is
        // created.
        Subscription subscription = mApiService.registerEmail(email, TalnoTecApp.getInvitationCode(), appToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CustomObserver<RegisterDeviceResponse>() {
                    @Override
                    public void onCompleted() {
                        TalnoTecLogger.d(TAG, "registerEmail onCompleted");
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        TalnoTecLogger.d(TAG, e.getMessage());
                        FirebaseCrashlytics.getInstance().recordException(e);
                        mSignUpEmailView.hideLoading();
                        // A null message is passed on as it is; the fragment replaces an empty or
                        // null one with a generic text.
                        mSignUpEmailView.onError(e.getMessage());
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        mSignUpEmailView.hideLoading();
                        mSignUpEmailView.onError(TalnoTecApp.getInstance().getString(R.string.no_internet_connection_message));
                    }

                    @Override
                    public void onNext(RegisterDeviceResponse registerDeviceResponse) {
                        mSignUpEmailView.hideLoading();
                        // Hands back the address that was sent, not anything taken from the
                        // response.
                        mSignUpEmailView.onEmailRegistered(email);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void unSubscribe() {
        mCompositeSubscription.clear();
    }
}
