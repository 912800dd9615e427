/*
 * Clickable span for a user mention in a live comment; a click passes the user to the adapter's
 * mention listener, and nothing happens if no listener is set.
 */
package com.talnotec.app.main.livestream

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.talnotec.app.data.models.response.homefeed.IUser
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.utility.Utils

class LiveCommentsAdapterLiveCommentViewHolderApplySpanMentionClickableSpanClosure internal constructor(private val user: IUser, private val holder: LiveCommentsAdapter.LiveCommentViewHolder, private val adapter: LiveCommentsAdapter) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        // Leaves the mention text without the default link styling
    }

    override fun onClick(widget: View) {
        // Artists and managers are swapped for a dummy artist user built from the holder's
        // context, so this span never hands the listener their own user object.
        val userToMention: IUser = if (Utils.isRoleArtistOrManager(user.roleId)) {
            User.dummyArtistUser(holder.context)
        } else {
            user
        }
        adapter.onMentionUserItemClickListener?.onUserSelected(userToMention, false)
    }
}
