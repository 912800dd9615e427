/*
 * Passes a photo list response unchanged to an optional callback, with custom errors and a missing
 * network reported through separate callback methods.
 */
package com.talnotec.app.main.photos

import com.talnotec.app.data.models.response.photos.GetPhotosResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.CustomObserver

class PhotosProviderImplGetPhotosObserverClosure internal constructor(private val callback: PhotosProviderResponse.ActionCallback<GetPhotosResponse>?) :
    CustomObserver<GetPhotosResponse>() {
    /**
     * With a null callback the error is still logged, while results and no-network events are
     * dropped.
     */
    override fun onCustomError(e: Throwable) {
        TalnoTecLogger.e(PhotosProviderImpl.TAG, e.localizedMessage)
        callback?.onError(e)
    }

    /**
     * Goes to onNoNetwork rather than onError, so callers can treat a lost connection apart from
     * other failures.
     */
    override fun onNoNetworkConnection() {
        callback?.onNoNetwork()
    }

    override fun onNext(getPhotosResponse: GetPhotosResponse) {
        callback?.onResult(getPhotosResponse)
    }

    override fun onCompleted() {
    }
}
