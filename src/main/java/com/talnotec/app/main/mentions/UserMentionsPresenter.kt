/*
 * Receives a mention search outcome: a user list, an empty result, or a failure.
 */
package com.talnotec.app.main.mentions

import com.talnotec.app.data.models.response.homefeed.User

interface UserMentionsPresenter {
    fun onMentionsResult(usersList: MutableList<User>)

    fun onEmptyMentionsResult()

    fun onFailedToRetrieveMentions(error: Throwable)
}
