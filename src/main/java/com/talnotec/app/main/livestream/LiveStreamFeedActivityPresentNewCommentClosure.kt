/*
 * Decides what happens each time an item animation in the live comment feed ends, for one newly
 * added comment. For a gift comment, it plays the entry animation on the last row's holder.
 * Comment ages are refreshed only after that animation completes. For other comments, the refresh
 * flag is set straight away.
 */
package com.talnotec.app.main.livestream

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.talnotec.app.data.models.response.live.LiveComment

class LiveStreamFeedActivityPresentNewCommentClosure(private val comment: LiveComment, private val activity: LiveStreamFeedActivity) : DefaultItemAnimator() {

    override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationFinished(viewHolder)
        if (comment.gift != null) {
            // The last adapter position is used, so this relies on the new comment being the last
            // item in the list.
            val viewAtIndex: RecyclerView.ViewHolder? = activity.bindingLive.liveFeedRecyclerView.findViewHolderForLayoutPosition(activity.commentsRecyclerViewAdapter.itemCount - 1)
            (viewAtIndex as? LiveCommentsAdapter.LiveCommentViewHolder)?.playEntryAnimation {
                // Only the end of the entry animation sets the flag, so for gift comments, age
                // refreshing waits for the animation to finish.
                activity.shouldRefreshCommentAges = true
            }
                    ?: run {
                        // holder not laid out: keep the last comment from animating later
                        activity.commentsRecyclerViewAdapter.getCommentAt(activity.commentsRecyclerViewAdapter.commentCount - 1).shouldAnimate = false
                    }
        } else {
            // Plain comments have no entry animation, so the age refresh is requested at once.
            activity.shouldRefreshCommentAges = true
        }
    }

}
