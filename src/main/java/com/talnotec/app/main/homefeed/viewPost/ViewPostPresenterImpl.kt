/*
 * Shows loading, then requests the post on an IO thread and handles the answer on the main thread.
 * Either the post or the error text goes to the view, and loading is hidden in both cases.
 */
package com.talnotec.app.main.homefeed.viewPost

import com.talnotec.app.data.models.response.homefeed.PostItemResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.utility.Utils
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Fetches one post again (after it was edited) from the home wall or, for a fan post, the fan wall.
 */
class ViewPostPresenterImpl(private val view: ViewPostView, isFan: Boolean) : ViewPostPresenter {

    private val TAG = ViewPostPresenterImpl::class.java.simpleName
    /**
     * The fan flag chooses the path segment passed to getPost.
     */
    private val path = if (isFan) "fanwall" else "wall"
    private val mApiService: ApiService = ApiService.Factory.create()

    override fun getPost(postId: String) {
        view.showLoading()
        mApiService.getPost(path, postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<PostItemResponse>() {
                // Only logs, since the view was already updated in onNext or onCustomError.
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "getPost onCompleted")
                }

                override fun onCustomError(throwable: Throwable) {
                    view.hideLoading()
                    view.onDataReceivedError(Utils.errorMessage(throwable))
                }

                override fun onNext(postItemResponse: PostItemResponse) {
                    view.hideLoading()
                    view.onDataReceived(postItemResponse)
                }
            })
    }
}
