/*
 * Runs the two invitation-code network calls and turns each response into a callback on the
 * listener passed in. Each request runs on the io scheduler, and its result is delivered on the
 * Android main thread, so listeners may touch views directly. Every subscription is added to one
 * CompositeSubscription, so unSubscribe cancels any request still pending. Errors are logged,
 * recorded to Crashlytics and then reported to the listener; successful responses are split by a
 * flag in the response body.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

import com.talnotec.app.data.models.authentication.AppEnvironmentResponse;
import com.talnotec.app.data.models.authentication.InvitationCodeResponse;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.network.ApiService;
import com.talnotec.app.network.OnRxPresenterListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class InvitationCodeProvider implements OnRxPresenterListener {
    private static final String TAG = InvitationCodeProvider.class.getSimpleName();

    private ApiService mApiService;
    private CompositeSubscription mCompositeSubscription;


    public InvitationCodeProvider() {
        // The API service comes from the shared factory, called with false.
        mApiService = ApiService.Factory.INSTANCE.create(false);
        mCompositeSubscription = new CompositeSubscription();
    }

    public void checkInvitationCode(String invitationCode, final InvitationCodeStatus invitationCodeStatus) {
        // Both the code and a fixed application token string go to the check endpoint.
        Subscription subscription = mApiService.checkInvitationCode(invitationCode, "YOUR_APPLICATION_TOKEN")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<InvitationCodeResponse>() {
                    @Override
                    public void onCompleted() {
                        TalnoTecLogger.d(TAG, "check invitation code  onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {


                        TalnoTecLogger.d(TAG, e.getMessage());
                        // The error is recorded in Crashlytics before the listener is told, so it
                        // is logged even if the listener throws.
                        FirebaseCrashlytics.getInstance().recordException(e);

                        invitationCodeStatus.onFailedToValidateCode(e);

                    }

                    @Override
                    public void onNext(InvitationCodeResponse invitationCodeResponse) {
                        TalnoTecLogger.d(TAG, "check invitation code " + invitationCodeResponse.getMessage());

                        // A response that arrives normally can still reject the code; the server's
                        // message is then passed on for display.
                        if (invitationCodeResponse.isValid()) {
                            invitationCodeStatus.onInvitationCodeValid();
                        } else {
                            invitationCodeStatus.onInvitationCodeInvalid(invitationCodeResponse.getMessage());
                        }
                    }
                });

        // Tracking the subscription lets unSubscribe cancel it if the screen goes away before the
        // response.
        mCompositeSubscription.add(subscription);
    }


    public void getAppEnvironment(final InvitationCodeAvailability invitationCodeAvailability) {
        Subscription subscription = mApiService.getAppEnvironment("YOUR_APPLICATION_TOKEN")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<AppEnvironmentResponse>() {
                    @Override
                    public void onCompleted() {
                        TalnoTecLogger.d(TAG, "check invitation code  onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {


                        TalnoTecLogger.d(TAG, e.getMessage());
                        FirebaseCrashlytics.getInstance().recordException(e);

                        invitationCodeAvailability.onFailedToFetchInvitationCodeStatus();

                    }

                    @Override
                    public void onNext(AppEnvironmentResponse appEnvironmentResponse) {

                    // When no invitation code is available, the whole response goes to
                    // onSignUpModeAll so the listener can use its environment data.
                    if(appEnvironmentResponse.getData().isInvitationCodeAvailable()){
                        invitationCodeAvailability.onInvitationCodeAvailable();
                    }else{
                        invitationCodeAvailability.onSignUpModeAll(appEnvironmentResponse);

                    }
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void unSubscribe() {
        // clear cancels every tracked request, and the composite can still accept new
        // subscriptions afterwards.
        mCompositeSubscription.clear();
    }


}
