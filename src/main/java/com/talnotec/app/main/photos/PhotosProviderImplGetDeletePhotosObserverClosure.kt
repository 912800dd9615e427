/*
 * Observer for a photo delete request that logs and forwards errors to an optional callback.
 */
package com.talnotec.app.main.photos

import com.talnotec.app.data.models.response.photos.DeletePhotosResponse
import com.talnotec.app.logs.TalnoTecLogger
import rx.Observer

class PhotosProviderImplGetDeletePhotosObserverClosure internal constructor(
    private val callback: PhotosProviderResponse.ActionCallback<String>?, private val photoId: String
) : Observer<DeletePhotosResponse> {
    override fun onError(e: Throwable) {
        TalnoTecLogger.e(PhotosProviderImpl.TAG, e.localizedMessage, e)
        callback?.onError(e)
    }

    override fun onNext(deletePhotosResponse: DeletePhotosResponse) {
        // The response body is ignored; the photoId captured at construction is what the caller
        // receives as the result.
        callback?.onResult(photoId)
    }

    override fun onCompleted() {}
}
