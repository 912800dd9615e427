/*
 * Home wall list screen. It supplies WallBaseFragment with a HomeWallAdapter, which uses this
 * fragment as its action listener, and with an ArtistWallPresenterImpl. Each click callback either
 * navigates through NavigationRouter, calls the presenter, or opens a dialog or a browser view.
 * Several callbacks publish the chosen post id to CommentsActivity.homeSelectedPostId before
 * navigating. Likes are sent to the presenter and then shown at once by changing the adapter's
 * current items in place.
 */
package com.talnotec.app.main.homefeed

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.Photo
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.data.models.response.homefeed.Video
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.main.comments.CommentsActivity
import com.talnotec.app.main.homefeed.adapter.HomeWallAdapter
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.wallbase.WallBaseFragment
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.presentChrome
import com.talnotec.app.utility.sharing.ShareManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Extended [WallBaseFragment].
 * Responsible for displaying [Post] ArrayList.
 * Contains logic for likePost, unlikePost, onEditButtonClick, onMessageClick.
 * Methods of [HomeWallAdapter.ActionListener] interface are Overridden.
 */
@SuppressLint("NotifyDataSetChanged")
class HomeWallFragment : WallBaseFragment(), HomeWallAdapter.ActionListener {

    /**
     * The post id is published even when it is null, but navigation happens only when both the
     * activity and the id are non-null.
     */
    override fun onItemClick(postId: String?, position: Int) {
        CommentsActivity.homeSelectedPostId.postValue(postId)
        val activity: FragmentActivity? = activity
        if (activity != null && postId != null) {
            NavigationRouter.goToCommentsActivity(postId, activity, false)
        }
    }

    override fun onCommentButtonClick(postId: String?, position: Int) {
        CommentsActivity.homeSelectedPostId.postValue(postId)
        val activity: FragmentActivity? = activity
        if (activity != null && postId != null) {
            NavigationRouter.goToCommentsActivity(postId, activity, false)
        }
    }

    /**
     * The presenter call depends on the passed post's liked state, while the local toggle reads
     * the adapter item at position, so position must be a valid index. For example, a liked item
     * with 10 likes becomes unliked with 9.
     */
    override fun onLikeButtonClick(post: Post?, position: Int) {
        val postId = post?.id
        if (post != null && post.liked) {
            wallPresenter?.unlikePost(postId, position)
        } else {
            wallPresenter?.likePost(postId, position)
        }
        val homeAdapter : HomeWallAdapter = (adapter as HomeWallAdapter)
        if (homeAdapter.currentList[position].liked) {
            homeAdapter.currentList[position].liked = false
            homeAdapter.currentList[position].likes = homeAdapter.currentList[position].likes - 1
            // submitList is given the same list instance, and ListAdapter ignores that, so
            // notifyDataSetChanged is what redraws the changed item.
            homeAdapter.submitList(homeAdapter.currentList)
            homeAdapter.notifyDataSetChanged()
        } else {
            homeAdapter.currentList[position].liked = true
            homeAdapter.currentList[position].likes = homeAdapter.currentList[position].likes + 1
            homeAdapter.submitList(homeAdapter.currentList)
            homeAdapter.notifyDataSetChanged()
        }
    }

    override fun onEditButtonClick(post: Post?) {
        val activity: FragmentActivity? = activity
        if (activity != null) {
            val userDetails: UserDetails = UserDetails.getInstance()
            // The check receives the owner, which may be null. If content change is denied, an
            // error dialog names the owner and nothing is edited.
            if (userDetails.contentChangeDenied(post?.owner)) {
                val taggedUser : User? = post?.owner
                ErrorDialog.newInstance(activity)
                    .displayError(resources.getString(R.string.error_insufficient_rights),
                        Utils.getNotOwnerMessage(taggedUser, "post", activity))
            } else {
                // Otherwise the post's data is packed into a bundle for the post editing screen.
                val bundle: Bundle = Utils.configurePostBundle(post)
                NavigationRouter.goToMakeAPostActivity(bundle, activity)
            }
        }
    }

    override fun onShareButtonClick(postId: String?) {
        val activity: FragmentActivity? = activity
        if (activity != null) {
            ShareManager.sharePost(activity, postId)
        }
    }

    override fun onPremiumButtonClick() {
        goToSubscription()
    }

    /**
     * Unlike onItemClick, this does not publish homeSelectedPostId before opening comments.
     */
    override fun onMessageClick(postId: String?) {
        val activity: FragmentActivity? = activity
        if (activity != null && postId != null) {
            NavigationRouter.goToCommentsActivity(postId, activity, false)
        }
    }

    override fun onOverflowButtonClick(post: Post?, position: Int) {
        // The id is published even when post is null, but the dialog opens only for a non-null
        // post.
        CommentsActivity.homeSelectedPostId.postValue(post?.id)
        if (post != null) {
            showActionsDialog(post, true)
        }
    }

    override fun onUrlClick(url: String) {
        // An empty title is passed because a bare URL has no label of its own.
        this.presentChrome("", url)
    }

    override fun onPhotoClick(photo: Photo?) {
        if (photo == null) {
            return
        }
        val activity: FragmentActivity? = activity
        if (activity != null) {
            // The photo URL is requested for the width value inherited from the base fragment.
            NavigationRouter.openDismissibleSinglePhotoActivity(activity, photo.getUrl(width))
        }
    }

    override fun onVideoClick(video: Video?) {
        if (video == null) {
            return
        }
        val activity: FragmentActivity? = activity
        if (activity != null) {
            NavigationRouter.openVideoPlaybackActivity(activity, video)
        }
    }

    /**
     * The fragment passes itself as the listener, so every adapter action arrives at the overrides
     * above.
     */
    override fun buildAdapter(): ListAdapter<Post, RecyclerView.ViewHolder> {
        return HomeWallAdapter(this)
    }

    override fun createWallPresenter(): WallPresenter {
        return ArtistWallPresenterImpl(this)
    }
}
