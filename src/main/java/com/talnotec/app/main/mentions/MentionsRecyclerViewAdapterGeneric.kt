/*
 * Holds the listener told which user was picked and where from.
 */
package com.talnotec.app.main.mentions

import com.talnotec.app.data.models.response.homefeed.IUser

class MentionsRecyclerViewAdapterGeneric {

    interface OnMentionUserItemClickListener {
        fun onUserSelected(user: IUser, fromMentionsList: Boolean)
    }
}
