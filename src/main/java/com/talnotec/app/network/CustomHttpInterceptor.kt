/*
 * OkHttp interceptor that stamps each request with a User-Agent built from the app's OS, package
 * name, version name and code, and the current user id. It returns the response it receives. When
 * that response has status 410 and no update dialog has been shown yet, it takes the message from
 * the body's JSON "error" field, marks the dialog as shown, cancels all network requests and shows
 * an update dialog on the main thread.
 */
package com.talnotec.app.network

import android.content.Context
import com.talnotec.app.TalnoTecApp
import com.talnotec.app.dialogs.UpdateAppDialog
import com.talnotec.app.utility.UserDetails
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class CustomHttpInterceptor : Interceptor {
    private val context: CoroutineContext
    internal val scope: CoroutineScope

    init {
        context =  Dispatchers.Main
        // The dialog is built on Dispatchers.Main because intercept runs on whatever thread
        // executes the call.
        scope = CoroutineScope(context)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val os = TalnoTecApp.instance.os
        val versionCode = TalnoTecApp.instance.versionCode
        val versionName = TalnoTecApp.instance.versionName
        val userId = UserDetails.instance.id
        // Format is os/package/versionName/versionCode:userId, e.g. os, pkg, 2.1, 21 and 7 give
        // os/pkg/2.1/21:7.
        val userAgent = "$os/${TalnoTecApp.instance.packageName}/$versionName/$versionCode:$userId"

        val originalRequest = chain.request()
        val newRequest = originalRequest.newBuilder()
            .header("User-Agent", userAgent)
            .build()
        val response = chain.proceed(newRequest)
        if (response.code() == SERVER_ERROR_DEPRECATED_API_VERSION) {
            // Once the flag is set, later 410 responses are returned without any dialog.
            if (UpdateAppDialog.messageShown)
                return response

            var body = "Please update to the newest version of the app"
            try {
                // peekBody copies the body without consuming it, so the caller can still read the
                // returned response.
                val bodyString = response.peekBody(Long.MAX_VALUE).string()
                val bodyJson = JSONObject(bodyString)
                // If the body is not JSON or has no "error" key, JSONException leaves the default
                // message in place.
                body = bodyJson.getString("error")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            requestApplicationUpdate(body)
        }

        return response
    }

    private fun requestApplicationUpdate(message:String){
        // Without a current context, it returns before the flag is set, so a later 410 can try
        // again.
        val context: Context = TalnoTecApp.CurrentContext?:return
        UpdateAppDialog.messageShown = true
        TalnoTecApp.cancelAllNetworkRequests()
        scope.launch {
            val dialog= UpdateAppDialog(context, message)
            dialog.showDialog()
            scope.cancel()
        }
    }

    companion object {

        private const val SERVER_ERROR_DEPRECATED_API_VERSION = 410
    }
}
