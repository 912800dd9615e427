/*
 * Passes the result of a mention search to the MentionsProviderResponse callback. An error goes to
 * the failure call, and each reply goes either to the empty call or, with its user list, to the
 * result call.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.data.models.response.main.UserMentionsResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.comments.MentionsProviderResponse
import rx.Observer

/**
 * Hands the users found for an @mention prefix to the comments screen.
 */
class UserMentionsObserver(private val callback: MentionsProviderResponse) : Observer<UserMentionsResponse> {

    override fun onCompleted() {
        TalnoTecLogger.d(TAG, "findUserMentions onCompleted")
    }

    override fun onError(e: Throwable) {
        callback.onFailedToRetrievedUserMentions()
    }

    override fun onNext(response: UserMentionsResponse) {
        val users = response.data
        // A null data list is handled the same as an empty one.
        if (users.isNullOrEmpty()) {
            callback.onEmptyUserMentions()
        } else {
            callback.onRetrievedUserMentions(users)
        }
    }

    companion object {
        private const val TAG = "UserMentionsObserver"
    }
}
