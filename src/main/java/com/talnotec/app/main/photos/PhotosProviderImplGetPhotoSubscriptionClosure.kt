/*
 * Turns a single-photo response into a callback result by unwrapping its photo field, logging and
 * passing on any error.
 */
package com.talnotec.app.main.photos

import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse
import com.talnotec.app.data.models.response.photos.GetPhotoResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.CustomObserver

/**
 * The callback here is non-null, so every result and custom error reaches it.
 */
class PhotosProviderImplGetPhotoSubscriptionClosure internal constructor(private val callback: PhotosProviderResponse.ActionCallback<PhotoItemResponse>) :
    CustomObserver<GetPhotoResponse>() {
    override fun onNext(response: GetPhotoResponse) {
        callback.onResult(response.photo)
    }

    /**
     * Completion needs no handling because onNext already delivered the result.
     */
    override fun onCompleted() {}
    override fun onCustomError(e: Throwable) {
        TalnoTecLogger.e(PhotosProviderImpl.TAG, e.localizedMessage)
        callback.onError(e)
    }
}
