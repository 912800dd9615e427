/*
 * Runs video API calls for a VideosView and turns each outcome into a view callback. Every public
 * call goes through request, which subscribes on the IO scheduler, delivers on the main thread and
 * adds the subscription to one CompositeSubscription, so unSubscribe can drop all calls that are
 * still running. Only getVideos shows the loading indicator, but a result, an error or a lost
 * connection hides it on any call.
 */
package com.talnotec.app.main.videos

import com.talnotec.app.R
import com.talnotec.app.TalnoTecApp
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.utility.Utils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class VideosPresenterImpl(private val videosView: VideosView) : VideosPresenter {

    private val apiService: ApiService = ApiService.Factory.create()
    private val compositeSubscription = CompositeSubscription()

    override fun getVideos(lastId: String, direction: String) {
        videosView.showLoading()
        request(apiService.getVideos(lastId, direction), { videosView.onVideosReceived(it) }) { videosView.onVideosError(it) }
    }

    override fun getVideo(assetId: String) {
        request(apiService.getVideo(assetId), { videosView.onVideoReceived(it) }) { videosView.onError(it) }
    }

    /**
     * The view gets the row position and the public value it sent, not the server's reply.
     */
    override fun modVideo(videoId: String, publicParam: String, rate: String, position: Int) {
        request(apiService.modVideo(videoId, publicParam, rate), { videosView.onVideoEdited(position, publicParam) }) { videosView.onError(it) }
    }

    override fun deleteVideo(videoId: String, position: Int) {
        request(apiService.deleteVideo(videoId), { videosView.onVideoDeleted(position) }) { videosView.onError(it) }
    }

    override fun unSubscribe() {
        // clear unsubscribes everything added so far but leaves the composite open for later
        // requests.
        compositeSubscription.clear()
    }

    private fun <T> request(observable: Observable<T>, onResult: (T) -> Unit, onError: (String) -> Unit) {
        compositeSubscription.add(observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CustomObserver<T>() {
                override fun onNext(response: T) {
                    videosView.hideLoading()
                    onResult(response)
                }

                override fun onCompleted() {}

                override fun onCustomError(e: Throwable) {
                    videosView.hideLoading()
                    // The view gets text: the message taken from the error, or the
                    // something_went_wrong string when there is none.
                    onError(Utils.getErrorMessageOrDefault(Utils.errorMessage(e), R.string.something_went_wrong, TalnoTecApp.getInstance()))
                }

                // Network failures skip onError and go to the view's own no-connection handler
                // instead.
                override fun onNoNetworkConnection() {
                    videosView.hideLoading()
                    videosView.onNoNetworkConnection()
                }
            }))
    }
}
