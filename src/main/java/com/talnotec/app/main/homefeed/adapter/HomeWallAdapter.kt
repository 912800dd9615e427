/*
 * Feeds a RecyclerView with a list of Post rows plus an optional trailing footer row that shows a
 * progress bar. ListAdapter diffs each submitted list with HomeFeedDU, while showLoading toggles
 * the footer and forces a full rebind. Each post row is a ViewHolderFeedItem: it builds a
 * PostItemView.PostItem, hands it to PostItemView and registers itself as that view's callback. It
 * then forwards each click to the ActionListener passed to the adapter. The holder's
 * AnimateViewHolder methods supply slide-and-fade animations for rows being added or removed.
 */
package com.talnotec.app.main.homefeed.adapter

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

class HomeWallAdapter(private val actionListener: ActionListener) :
    ListAdapter<Post, RecyclerView.ViewHolder>(HomeFeedDU()) {
    companion object {
        private const val TYPE_FEED_ITEM = 2
        private const val TYPE_FEED_FOOTER = 3

        private const val LIKES = 4
    }

    /**
     * When true, one extra footer row is counted after the posts; it only changes through
     * showLoading.
     */
    private var showLoader = false

    /**
     * Created from the parent's context on the first onCreateViewHolder call and reused for every
     * later row.
     */
    private var inflater: LayoutInflater? = null

    override fun getItemCount(): Int {
        // With 5 posts and showLoader true this returns 6, and position 5 becomes the footer.
        return currentList.size + if (showLoader) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Any position past the posts can only be the footer, because getItemCount adds at most
        // one extra row.
        return if (position < currentList.size) {
            TYPE_FEED_ITEM
        } else {
            TYPE_FEED_FOOTER
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(viewGroup.context)
        }

        var viewHolder: RecyclerView.ViewHolder? = null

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

        // The when only creates holders for the two types that getItemViewType returns.
        return viewHolder!!
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            TYPE_FEED_ITEM -> {
                // getItem is only reached for positions below currentList.size, since larger
                // positions are typed as the footer.
                val feedItem = getItem(position)
                val holder = viewHolder as ViewHolderFeedItem
                holder.bind(feedItem, position)
            }
            TYPE_FEED_FOOTER -> {
                val holder = viewHolder as ViewHolderFooter

                if (showLoader) {
                    holder.showProgressBar()
                } else {
                    holder.hideProgressBar()
                }
            }
        }
    }

    fun showLoading(status: Boolean) {
        showLoader = status
        // A full refresh is used because the footer row appears or disappears outside the diffed
        // list.
        notifyDataSetChanged()
    }

    private class HomeFeedDU : DiffUtil.ItemCallback<Post>() {
        override fun areItemsTheSame(oldItem: Post, newItem: Post): Boolean {
            // Two posts count as the same item when their ts values match, so moves and updates
            // are tracked by ts.
            return oldItem.ts == newItem.ts
        }

        override fun areContentsTheSame(oldItem: Post, newItem: Post): Boolean {
            // Uses Post equality, so a changed field in a post with the same ts triggers a rebind
            // of that row.
            return oldItem == newItem
        }
    }

    // Definition of the ViewHolders
    // ----------------------------------------------------------------------------------------------------------------
    class ViewHolderFeedItem(itemView: View, private val actionListener: ActionListener?) :
        RecyclerView.ViewHolder(itemView), AnimateViewHolder, PostItemView.Callback {

        private val postItemView: PostItemView = itemView.findViewById(R.id.post_item_view)

        fun bind(post: Post?, position: Int) {
            if (post == null) {
                return
            }

            // Premium content is shown when the post has no premium parts, or the current user is
            // an artist or manager, or is subscribed; for example, a premium post seen by a user
            // who is not subscribed gives false.
            val premiumAvailable =
                !post.isPremiumOrContainsPremiumMedia() || UserDetails.getInstance()
                    .isArtistOrManager() || UserDetails.getInstance().isSubscribed()
            val item: PostItemView.PostItem = PostItemView.PostItem(
                post,
                position,
                Constants.DEFAULT_NUMBER_OF_LINES_TO_SHOW,
                false,
                true,
                false,
                premiumAvailable
            )
            postItemView.applyItem(item)
            // The callback is set on every bind, so a recycled view always reports clicks through
            // the holder that currently owns it.
            postItemView.setCallback(this)
        }

        override fun animateAddImpl(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener) {
            // Slides the row up from the offset set in preAnimateAddImpl to its resting place and
            // fades it in, over 200 ms.
            itemView.animate().translationY(0f).alpha(1f)
                .setInterpolator(DecelerateInterpolator(3f)).setDuration(200).setListener(listener)
                .start()
        }

        override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {}

        override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
            // Starts the row one full row height below its final spot and fully transparent, ready
            // for animateAddImpl.
            itemView.translationY = itemView.height.toFloat()
            itemView.alpha = 0f
        }

        override fun animateRemoveImpl(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener) {
            // Reverses the add animation: it slides down by its own height and fades out over 200
            // ms.
            itemView.animate().translationY(itemView.height.toFloat()).alpha(0f)
                .setInterpolator(DecelerateInterpolator(3f)).setDuration(200)
                .setListener(listener).start()
        }

        override fun onLikeClick(view: View, post: Post, position: Int) {
            actionListener?.onLikeButtonClick(post, position)
        }

        override fun onCommentsClick(view: View, postId: String, position: Int) {
            actionListener?.onCommentButtonClick(postId, position)
        }

        override fun onEditClick(view: View, post: Post) {
            this.actionListener?.onEditButtonClick(post)
        }

        override fun onShareClick(view: View, postId: String) {
            actionListener?.onShareButtonClick(postId)
        }

        override fun onOverflowClick(view: View, post: Post, position: Int) {
            actionListener?.onOverflowButtonClick(post, position)
        }

        override fun onDescriptionUrlClick(url: String) {
            actionListener?.onUrlClick(url)
        }

        override fun onPlayClick(video: Video?) {
            actionListener?.onVideoClick(video)
        }

        override fun onMoreClick(postId: String) {
            actionListener?.onMessageClick(postId)
        }

        override fun onPhotoClick(photo: Photo?) {
            actionListener?.onPhotoClick(photo)
        }

        override fun onDescriptionClick(view: View, postId: String) {
            val tv: TextView = view as TextView
            // Forwards the tap only when the TextView reports no selection, so a tap while text is
            // selected does not open the post.
            if (tv.getSelectionStart() == -1 && tv.getSelectionEnd() == -1) {
                this.actionListener?.onMessageClick(postId)
            }
        }

        override fun onItemClick(postId: String, position: Int) {
            this.actionListener?.onItemClick(postId, position)
        }

        override fun onPremiumContainerClick(postId: String, position: Int) {
            // A tap on the premium container is reported through the same listener method as the
            // comment button.
            this.actionListener?.onCommentButtonClick(postId, position)
        }

        override fun onBlockedLabelClick(postId: String, post: Post) {

        }

        override fun onSubscribeButtonClick() {
            actionListener?.onPremiumButtonClick()
        }

    }


    // Definition of the Listener interface
    // ----------------------------------------------------------------------------------------------------------------
    interface ActionListener {
        fun onUrlClick(url: String)
        fun onVideoClick(video: Video?)
        fun onPhotoClick(photo: Photo?)
        fun onShareButtonClick(postId: String?)
        fun onLikeButtonClick(post: Post?, position: Int)
        fun onCommentButtonClick(postId: String?, position: Int)
        fun onEditButtonClick(post: Post?)
        fun onOverflowButtonClick(post: Post?, position: Int)
        fun onItemClick(postId: String?, position: Int)
        fun onMessageClick(postId: String?)
        fun onPremiumButtonClick()
    }
}
