/*
 * Shows a list of Post items in a RecyclerView, with an optional loading footer placed after the
 * last post. ListAdapter diffs each submitted list with FanWallDU, which matches posts by ts and
 * compares their contents by equality. Each post row is a ViewHolderFeedItem. It builds a PostItem
 * that carries a premium visibility flag, hands it to a PostItemView and registers itself as that
 * view's callback, so clicks flow back to the ActionListener given to the adapter. showLoading
 * toggles the footer and redraws every row, while the AnimateViewHolder hooks slide rows in and
 * out.
 */
package com.talnotec.app.main.fanwall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.animation.Animator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.Photo
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.data.models.response.homefeed.Video
import com.talnotec.app.main.homefeed.viewholders.ViewHolderFooter
import com.talnotec.app.main.widget.PostItemView
import com.talnotec.app.utility.Constants
import com.talnotec.app.utility.UserDetails
import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder

class FanWallAdapter(private val actionListener: ActionListener) :
    ListAdapter<Post, RecyclerView.ViewHolder>(FanWallDU()) {

    companion object {
        private const val TYPE_FEED_ITEM = 2
        private const val TYPE_FEED_FOOTER = 3
    }

    private var inflater: LayoutInflater? = null
    private var showLoader = false

    /**
     * The footer takes one extra slot after the last post only while showLoader is true; for
     * example, 5 posts with the loader on give 6 items, and index 5 is the footer.
     */
    override fun getItemCount(): Int = currentList.size + if (showLoader) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // Any position at or past the list size is the footer, and getItemCount allows at most one
        // such position.
        return if (position < currentList.size) {
            TYPE_FEED_ITEM
        } else {
            TYPE_FEED_FOOTER
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        // The inflater is created from the first parent's context and reused for every later
        // holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.context)
        }
        when (viewType) {
            TYPE_FEED_ITEM -> {
                val view = inflater!!.inflate(R.layout.item_feed, viewGroup, false)
                viewHolder = ViewHolderFeedItem(view, actionListener)
            }
            TYPE_FEED_FOOTER -> {
                val view = inflater!!.inflate(R.layout.item_feed_footer, viewGroup, false)
                viewHolder = ViewHolderFooter(view)
            }
        }

        // viewHolder stays null for any view type other than the two constants, so the assertion
        // would throw; getItemViewType returns only those two.
        return viewHolder!!
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            TYPE_FEED_ITEM -> {
                (viewHolder as ViewHolderFeedItem).bind(getItem(position), position)
            }
            TYPE_FEED_FOOTER -> {
                val footerViewHolder = viewHolder as ViewHolderFooter
                // The footer is counted only while showLoader is true, so a bound footer normally
                // shows its progress bar.
                if (showLoader) {
                    footerViewHolder.showProgressBar()
                } else {
                    footerViewHolder.hideProgressBar()
                }
            }
        }
    }

    fun showLoading(status: Boolean) {
        showLoader = status
        // A full refresh is needed because the footer is not part of currentList, so the list diff
        // never inserts or removes it.
        notifyDataSetChanged()
    }

    /**
     * Passes PostItemView events on to the adapter's listener, and each callback does nothing when
     * that listener is null.
     */
    class ViewHolderFeedItem(itemView: View, private val actionListener: ActionListener?) :
        RecyclerView.ViewHolder(itemView), AnimateViewHolder, PostItemView.Callback {

        private val postItemView: PostItemView = itemView.findViewById(R.id.post_item_view)

        fun bind(post: Post?, position: Int) {
            // A null post leaves the holder showing whatever it was last bound with.
            if (post == null) return
            // A post is hidden only when it is premium or holds premium media and the current user
            // is neither an artist or manager nor subscribed.
            val canView =
                !post.isPremiumOrContainsPremiumMedia() || UserDetails.getInstance().isArtistOrManager || UserDetails.getInstance().isSubscribed
            val postItem = PostItemView.PostItem(
                post, position,
                Constants.DEFAULT_NUMBER_OF_LINES_TO_SHOW, false, true, false, canView
            )
            postItemView.applyItem(postItem)
            // The callback is set again on every bind, so a recycled holder's view reports to the
            // holder now bound to it.
            postItemView.setCallback(this)
        }

        /**
         * Slides the row from the offset set in preAnimateAddImpl back to its resting place and
         * fades it in over 200 ms; the listener must be attached so the animator library learns
         * when the add ends.
         */
        override fun animateAddImpl(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener) {
            val animator = itemView.animate()
                .translationY(0f)
                .alpha(1f)
                .setInterpolator(DecelerateInterpolator(3f))
                .setDuration(200)
            animator.setListener(listener)
            animator.start()
        }

        override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {}

        override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
            // The row starts one full height below its place and fully transparent, which is the
            // start point for animateAddImpl.
            itemView.translationY = itemView.height.toFloat()
            itemView.alpha = 0f
        }

        /**
         * Mirrors the add animation by sliding down by its own height and fading out over 200 ms.
         */
        override fun animateRemoveImpl(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener) {
            val animator = itemView.animate()
                .translationY(itemView.height.toFloat())
                .alpha(0f)
                .setInterpolator(DecelerateInterpolator(3f))
                .setDuration(200)
            animator.setListener(listener)
            animator.start()
        }

        override fun onLikeClick(view: View, post: Post, position: Int) {
            if (actionListener != null) {
                actionListener.onLikeButtonClick(post, position)
            }
        }

        override fun onCommentsClick(view: View, postId: String, position: Int) {
            if (actionListener != null) {
                actionListener.onCommentButtonClick(postId, position)
            }
        }

        override fun onEditClick(view: View, post: Post) {
            if (actionListener != null) {
                actionListener.onEditButtonClick(post)
            }
        }

        override fun onShareClick(view: View, postId: String) {
            if (actionListener != null) {
                actionListener.onShareButtonClick(postId)
            }
        }

        override fun onOverflowClick(view: View, post: Post, position: Int) {
            if (actionListener != null) {
                actionListener.onOverflowButtonClick(post, position)
            }
        }

        override fun onDescriptionUrlClick(url: String) {
            if (actionListener != null) {
                actionListener.onUrlClick(url)
            }
        }

        override fun onPlayClick(video: Video?) {
            if (actionListener != null) {
                actionListener.onVideoClick(video)
            }
        }

        override fun onMoreClick(postId: String) {
            if (actionListener != null) {
                actionListener.onMessageClick(postId)
            }
        }

        override fun onPhotoClick(photo: Photo?) {
            if (actionListener != null) {
                actionListener.onPhotoClick(photo)
            }
        }

        override fun onDescriptionClick(view: View, postId: String) {
            // A tap is forwarded only when the TextView has no selection (both ends are -1), so
            // selecting text does not also open the message.
            if ((view as TextView).selectionStart == -1 && view.selectionEnd == -1) {
                if (actionListener != null) {
                    actionListener.onMessageClick(postId)
                }
            }
        }

        override fun onItemClick(postId: String, position: Int) {
            if (actionListener != null) {
                actionListener.onItemClick(postId, position)
            }
        }

        /**
         * Taps on the premium container are sent to the same handler as the comments button.
         */
        override fun onPremiumContainerClick(postId: String, position: Int) {
            if (actionListener != null) {
                actionListener.onCommentButtonClick(postId, position)
            }
        }

        override fun onSubscribeButtonClick() {
            if (actionListener != null) {
                actionListener.onPremiumButtonClick()
            }
        }

        override fun onBlockedLabelClick(postId: String, post: Post) {
            if (actionListener != null) {
                // Only postId reaches the listener, and the post argument is not passed on.
                actionListener.onSetPostExpanded(postId)
            }
        }
    }

    interface ActionListener {
        fun onLikeButtonClick(post: Post?, position: Int)
        fun onCommentButtonClick(postId: String?, position: Int)
        fun onEditButtonClick(post: Post?)
        fun onShareButtonClick(postId: String?)
        fun onOverflowButtonClick(post: Post?, position: Int)
        fun onItemClick(postId: String?, position: Int)
        fun onPremiumButtonClick()
        fun onUrlClick(url: String)
        fun onVideoClick(video: Video?)
        fun onMessageClick(postId: String?)
        fun onPhotoClick(photo: Photo?)
        fun onSetPostExpanded(postId: String)
    }

    /**
     * Treats two posts as the same row when their ts values match, and rebinds that row only when
     * the posts are not equal, so posts that share a ts are merged by the diff.
     */
    private class FanWallDU : DiffUtil.ItemCallback<Post>() {
        override fun areItemsTheSame(oldItem: Post, newItem: Post): Boolean {
            return oldItem.ts == newItem.ts
        }

        override fun areContentsTheSame(oldItem: Post, newItem: Post): Boolean {
            return oldItem == newItem
        }
    }
}
