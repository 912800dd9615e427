/*
 * Fetches the environment through NavigationDrawerProvider and passes its notifications count to
 * the view's updateNotificationsCounts. Errors are swallowed, so the view keeps whatever counts it
 * last showed. unSubscribe only forwards to the provider, and the view is told nothing on failure.
 */
package com.talnotec.app.main.navigation

import com.talnotec.app.data.models.response.main.EnvironmentResponse

class NavigationDrawerPresenter(view: NavigationDrawerView) : NavigationDrawerPresenterContract {
    var navigationDrawerView: NavigationDrawerView = view
    var navigationDrawerProvider: NavigationDrawerProvider = NavigationDrawerProvider()

    override fun getNotificationsCount() {
        navigationDrawerProvider.getEnvironment(object : NavigationDrawerProvider.EnvironmentFetchResult {
            override fun onSuccess(response: EnvironmentResponse) {
                processEnvironment(response)
            }

            override fun onError(error: Throwable) {

            }
        })
    }

    override fun unSubscribe() {
        navigationDrawerProvider.unSubscribe()
    }

    private fun processEnvironment(environmentResponse: EnvironmentResponse) {
        val notificationsCounts = environmentResponse.data.notificationsCount
        navigationDrawerView.updateNotificationsCounts(notificationsCounts)
    }
}
