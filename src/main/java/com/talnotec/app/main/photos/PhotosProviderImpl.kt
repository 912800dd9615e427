/*
 * Wraps three API calls in RxJava subscriptions: a page of photos, one photo, and a photo
 * deletion. Each call runs on the io scheduler and delivers its results on the Android main
 * thread. Each caller's callback is wrapped in a subscriber object. Every subscription is kept in
 * one CompositeSubscription, so unSubscribe cancels all of them at once.
 */
package com.talnotec.app.main.photos

import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse
import com.talnotec.app.data.models.response.photos.GetPhotosResponse
import com.talnotec.app.network.ApiService
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class PhotosProviderImpl {

    companion object {
        /**
         * JvmField exposes TAG to Java code as a plain static field.
         */
        @JvmField
        val TAG: String = PhotosProviderImpl::class.java.simpleName
    }

    private val apiService: ApiService = ApiService.Factory.create()
    /**
     * Holds every pending request of this provider; clear() leaves it usable for later calls.
     */
    private val compositeSubscription = CompositeSubscription()

    fun getPhotos(lastId: String, direction: String, callback: PhotosProviderResponse.ActionCallback<GetPhotosResponse>?) {
        // The request runs on io because of subscribeOn, while observeOn moves delivery to the
        // main thread; both hold in this order.
        compositeSubscription.add(apiService.getPhotos(lastId, direction)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(getPhotosObserver(callback)))
    }

    fun getPhoto(photoId: String, callback: PhotosProviderResponse.ActionCallback<PhotoItemResponse>) {
        compositeSubscription.add(apiService.getPhoto(photoId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(getPhotoSubscription(callback)))
    }

    fun deletePhoto(photoId: String, callback: PhotosProviderResponse.ActionCallback<String>?) {
        // The API takes a list of ids, so the single id is wrapped in a one-element list; the id
        // is also handed to the subscriber.
        compositeSubscription.add(apiService.deletePhotos(listOf(photoId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(getDeletePhotosObserver(callback, photoId)))
    }

    fun unSubscribe() {
        // clear unsubscribes each pending request but, unlike unsubscribe, lets new ones be added
        // afterwards.
        compositeSubscription.clear()
    }

    private fun getPhotosObserver(callback: PhotosProviderResponse.ActionCallback<GetPhotosResponse>?) =
        PhotosProviderImplGetPhotosObserverClosure(callback)

    private fun getPhotoSubscription(callback: PhotosProviderResponse.ActionCallback<PhotoItemResponse>) =
        PhotosProviderImplGetPhotoSubscriptionClosure(callback)

    private fun getDeletePhotosObserver(callback: PhotosProviderResponse.ActionCallback<String>?, photoId: String) =
        PhotosProviderImplGetDeletePhotosObserverClosure(callback, photoId)
}
