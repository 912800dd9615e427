/*
 * sendRegistrationToServer stores the token locally before asking the server to register it, and
 * marks the registered flag only when the server answers. unregisterDevice reads that stored token
 * back and clears the flag before anything else. It then either answers the callback at once, when
 * no token is stored, or forwards the server's result or error to it. Both requests run on the io
 * scheduler with results on the main thread, and neither subscription is kept.
 */
package com.talnotec.app.fcm

import android.content.Context
import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.data.models.response.main.RegisterDeviceResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.common.ProviderResponse
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.talnotec.app.utility.Constants
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Registers this device's push token with the server, and removes it on log out.
 * The context is only used when a request is made (a service hands itself over before it is attached).
 */
class FCMMain(private val context: Context) {
    private val TAG = FCMMain::class.java.simpleName

    fun sendRegistrationToServer(token: String) {
        // Stored before the request, so unregisterDevice can find the token even if registration
        // fails.
        PersistedPreferences.getInstance().persistString(context, Constants.FRB_TOKEN_KEY, token)
        ApiService.Factory.create().registerDevice(token, Constants.GOOGLE_PLATFORM)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<RegisterDeviceResponse>() {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "sendRegistrationToServer onCompleted")
                }

                override fun onNext(response: RegisterDeviceResponse) {
                    // The flag becomes true only on a server answer; an error leaves it as it was.
                    PersistedPreferences.getInstance().persistBoolean(context, Constants.FRB_TOKEN_REGISTERED_KEY, true)
                }

                override fun onCustomError(e: Throwable) {
                    // A failed registration is only logged.
                    TalnoTecLogger.e(TAG, e.message, e)
                }
            })
    }

    fun unregisterDevice(callback: ProviderResponse.ActionCallback<MessageResponse>?) {
        val token = PersistedPreferences.getInstance().getStringValue(context, Constants.FRB_TOKEN_KEY, "")
        // The flag is cleared up front, whatever the request's outcome.
        PersistedPreferences.getInstance().persistBoolean(context, Constants.FRB_TOKEN_REGISTERED_KEY, false)
        // With no stored token there is nothing to unregister, so the callback gets a blank
        // MessageResponse at once and no request is made.
        if (token.isNullOrEmpty()) {
            callback?.onResult(MessageResponse())
            return
        }

        ApiService.Factory.create().unregisterDevice(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<MessageResponse>() {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "unregisterDevice onCompleted")
                }

                override fun onNext(response: MessageResponse) {
                    // The callback is optional; with null, the outcome is only logged.
                    callback?.onResult(response)
                }

                override fun onCustomError(e: Throwable) {
                    TalnoTecLogger.e(TAG, e.message, e)
                    callback?.onError(e)
                }
            })
    }
}
