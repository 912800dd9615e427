/*
 * Sends sign-up, authorisation, user lookup, user update and username checks to the server through
 * ApiService, and passes the results back to the caller. Each request runs on the RxJava IO
 * scheduler and delivers its result on the Android main thread. Sign-up and authorisation report
 * to the UserDetailsPresenter given to the second constructor. The user-settings calls report to
 * the callback passed with each call, through a CustomObserver. Every subscription goes into one
 * CompositeSubscription, so unSubscribe cancels all requests still in flight.
 */
package com.talnotec.app.authentication.ui.signup.userdetails

import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse
import com.talnotec.app.data.models.response.settings.ModifyUserResponse
import com.talnotec.app.data.models.response.settings.UserDataResponse
import com.talnotec.app.data.models.response.settings.UserResponse
import com.talnotec.app.data.models.response.settings.UserValidationResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.settings.UserSettingsProviderResponse
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class UserProviderImpl : UserDetailsProvider {
    /**
     * Log tag for every message this class writes.
     */
    val TAG = UserProviderImpl::class.java.simpleName

    private val mApiService: ApiService = ApiService.Factory.create()
    /**
     * Holds every request subscription so that unSubscribe can cancel them together.
     */
    private val mCompositeSubscription: CompositeSubscription

    /**
     * Set only by the presenter constructor. If the no-argument constructor was used, any sign-up
     * or authorise result would read this before it is set, and Kotlin would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUserDetailsPresenter: UserDetailsPresenter

    /**
     * The init block runs before the body of either constructor, so the composite exists whichever
     * constructor is used.
     */
    init {
        mCompositeSubscription = CompositeSubscription()
    }

    /**
     * Fits callers that use only the callback-based user methods, which never touch the presenter.
     */
    constructor()

    constructor(userDetailsPresenter: UserDetailsPresenter) : this() {
        mUserDetailsPresenter = userDetailsPresenter
    }

    override fun signUp(file: File, apiKey: String, emailAddress: String, confirmationCode: String, firstName: String, lastName: String, password: String) {

        // The avatar body streams the file's bytes. createFormData then places it under the form
        // field "avatar", using the file's own name as the filename.
        val requestBodyAvatar = RequestBody.create(MediaType.parse("image/*"), file)

        // Each text value becomes a separate form-data body. They are passed by position to
        // performSignUpRequest, so their order must match that method's parameters.
        val requestApiKey = RequestBody.create(MediaType.parse("multipart/form-data"), apiKey)
        val requestEmailAddress = RequestBody.create(MediaType.parse("multipart/form-data"), emailAddress)
        val requestConfirmationCode = RequestBody.create(MediaType.parse("multipart/form-data"), confirmationCode)
        val requestFirstName = RequestBody.create(MediaType.parse("multipart/form-data"), firstName)
        val requestLastName = RequestBody.create(MediaType.parse("multipart/form-data"), lastName)
        val requestPassword = RequestBody.create(MediaType.parse("multipart/form-data"), password)

        val multipartBody = MultipartBody.Part.createFormData("avatar", file.name, requestBodyAvatar)

        // Wherever subscribeOn appears in the chain, the request runs on the IO scheduler.
        // observeOn moves onNext and onError to the main thread, so presenter methods can touch
        // the UI.
        val subscription = mApiService.performSignUpRequest(multipartBody, requestConfirmationCode, requestFirstName, requestLastName,
                requestPassword, requestEmailAddress, requestApiKey).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : rx.Observer<SignUpResponseModel> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "signUp onCompleted")
                    }

                    // The message passed to the presenter can be null, because Throwable.message
                    // is nullable.
                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        mUserDetailsPresenter.onError(e.message)
                    }

                    // Each emitted response is handed straight to the presenter; onCompleted only
                    // logs.
                    override fun onNext(responseModel: SignUpResponseModel) {
                        mUserDetailsPresenter.onSignUpCompleted(responseModel)
                    }
                })

        // Keeps the request cancellable through unSubscribe.
        mCompositeSubscription.add(subscription)

    }

    /**
     * Same flow as signUp with no avatar part. It calls the performSignUpRequest overload that
     * takes the six text fields and no file.
     */
    override fun signUpWithoutAvatar(apiKey: String, emailAddress: String, confirmationCode: String, firstName: String, lastName: String, password: String) {

        val requestApiKey = RequestBody.create(MediaType.parse("multipart/form-data"), apiKey)
        val requestEmailAddress = RequestBody.create(MediaType.parse("multipart/form-data"), emailAddress)
        val requestConfirmationCode = RequestBody.create(MediaType.parse("multipart/form-data"), confirmationCode)
        val requestFirstName = RequestBody.create(MediaType.parse("multipart/form-data"), firstName)
        val requestLastName = RequestBody.create(MediaType.parse("multipart/form-data"), lastName)
        val requestPassword = RequestBody.create(MediaType.parse("multipart/form-data"), password)

        val subscription = mApiService.performSignUpRequest(requestConfirmationCode, requestFirstName, requestLastName,
                requestPassword, requestEmailAddress, requestApiKey).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : rx.Observer<SignUpResponseModel> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "signUp onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        mUserDetailsPresenter.onError(e.message)
                    }

                    override fun onNext(responseModel: SignUpResponseModel) {
                        mUserDetailsPresenter.onSignUpCompleted(responseModel)
                    }
                })

        mCompositeSubscription.add(subscription)

    }

    /**
     * Needs no input. The result or error goes to the same presenter that the sign-up methods use.
     */
    override fun authorise() {
        val subscription = mApiService.requestAuthorisation().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : rx.Observer<AuthorizationResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "authorise onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        mUserDetailsPresenter.onError(e.message)
                    }

                    override fun onNext(authorizationResponse: AuthorizationResponse) {
                        mUserDetailsPresenter.onAuthenticationCompleted(authorizationResponse)
                    }
                })

        mCompositeSubscription.add(subscription)
    }

    /**
     * clear unsubscribes and drops every held subscription, but the composite stays usable, so
     * later requests can still be added and cancelled. Calling unsubscribe on it instead would
     * make later additions unsubscribe at once.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }

    /**
     * The result goes to the given callback rather than the presenter. The observer unwraps the
     * data field of the response.
     */
    override fun getUser(userId: String, callback: UserSettingsProviderResponse.ActionCallback<UserResponse?>) {
        val getUserSubscription = mApiService.getUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getUserResponseObserver(callback))
        mCompositeSubscription.add(getUserSubscription)
    }

    override fun updateUser(userId: String, firstName: String, lastName: String, username: String,
                            avatar: File?, callback: UserSettingsProviderResponse.ActionCallback<ModifyUserResponse?>) {
        // The api key part comes from AccountCredentials.userHash, not from a parameter, so the
        // stored credentials must be set before this call.
        val apiKeyRequestBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), AccountCredentials.userHash)
        val userIdRequestBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), userId)
        val firstNameRequestBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), firstName)
        val lastNameRequestBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), lastName)
        val usernameRequestBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), username)

        // The avatar is optional. With no file, a null part is passed to modifyUser in place of an
        // image.
        val multipartBody: MultipartBody.Part?
        if (avatar != null) {
            val avatarRequestBody = RequestBody.create(MediaType.parse("image/jpeg"), avatar)
            multipartBody = MultipartBody.Part.createFormData("avatar", avatar.name, avatarRequestBody)
        } else {
            multipartBody = null
        }
        // Parts are passed by position: key, id, first name, last name, username, then the avatar.
        val modifyUserSubscription = mApiService.modifyUser(apiKeyRequestBody, userIdRequestBody, firstNameRequestBody, lastNameRequestBody, usernameRequestBody, multipartBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getModifyUserResponseObserver(callback))
        mCompositeSubscription.add(modifyUserSubscription)
    }

    /**
     * Reports the server's validation response for the username to the callback on the main
     * thread.
     */
    override fun isUsernameValid(username: String, callback: UserSettingsProviderResponse.ActionCallback<UserValidationResponse?>) {
        val usernameValidSubscription = mApiService.isUsernameValid(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getUsernameValidResponse(callback))
        mCompositeSubscription.add(usernameValidSubscription)
    }

    /**
     * Builds the observer for getUser. It maps errors, missing network and results onto the
     * callback's three paths.
     */
    private fun getUserResponseObserver(callback: UserSettingsProviderResponse.ActionCallback<UserResponse?>): CustomObserver<UserDataResponse> {
        return object : CustomObserver<UserDataResponse>() {
            /**
             * Failures that CustomObserver reports through onCustomError go to the callback's
             * onError.
             */
            override fun onCustomError(e: Throwable) {
                callback?.onError(e)
            }

            override fun onCompleted() {
                TalnoTecLogger.i(TAG, "onCompleted")
            }

            override fun onNext(userResponse: UserDataResponse?) {
                // A null response, or one with no data, reaches the callback as onResult(null).
                callback?.onResult(userResponse?.data)
            }

            /**
             * When CustomObserver reports no network, this is passed on to the callback's
             * onNoNetwork.
             */
            override fun onNoNetworkConnection() {
                callback?.onNoNetwork()
            }
        }
    }

    /**
     * Same mapping as getUserResponseObserver, but the whole ModifyUserResponse is passed through
     * without unwrapping.
     */
    private fun getModifyUserResponseObserver(callback: UserSettingsProviderResponse.ActionCallback<ModifyUserResponse?>): CustomObserver<ModifyUserResponse> {
        return object : CustomObserver<ModifyUserResponse>() {
            override fun onCustomError(e: Throwable) {
                callback?.onError(e)
            }

            override fun onCompleted() {
                TalnoTecLogger.i(TAG, "onCompleted")
            }

            override fun onNext(modifyUserResponse: ModifyUserResponse) {
                callback?.onResult(modifyUserResponse)
            }

            override fun onNoNetworkConnection() {
                callback?.onNoNetwork()
            }
        }
    }

    /**
     * Same mapping again for username validation. The whole UserValidationResponse goes to the
     * callback unchanged.
     */
    private fun getUsernameValidResponse(callback: UserSettingsProviderResponse.ActionCallback<UserValidationResponse?>): CustomObserver<UserValidationResponse> {
        return object : CustomObserver<UserValidationResponse>() {
            override fun onCustomError(e: Throwable) {
                callback?.onError(e)
            }

            override fun onCompleted() {
                TalnoTecLogger.i(TAG, "onCompleted")
            }

            override fun onNext(userValidationResponse: UserValidationResponse) {
                callback?.onResult(userValidationResponse)
            }

            override fun onNoNetworkConnection() {
                callback?.onNoNetwork()
            }
        }
    }
}
