/*
 * Predicate that is true for any IUser whose id equals the captured user's id.
 */
package com.talnotec.app.main.livestream

import com.talnotec.app.data.models.response.homefeed.IUser

class LiveStreamFeedActivityUpdateInitialMentionsListClosure(private val user: IUser) : (IUser) -> Boolean {
    override fun invoke(commenter: IUser): Boolean {
        return commenter.id == user.id
    }
}
