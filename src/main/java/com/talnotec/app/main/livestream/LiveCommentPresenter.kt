/*
 * Receives whether a live comment was posted, or an error text.
 */
package com.talnotec.app.main.livestream

interface LiveCommentPresenter {
    fun onLiveCommentPosted(wasSuccessful: Boolean)

    fun onLiveCommentPostingSentError(errorMessage: String?)
}
