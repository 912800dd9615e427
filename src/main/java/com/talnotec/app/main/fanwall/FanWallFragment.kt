/*
 * A fan-wall screen that turns FanWallAdapter callbacks into navigation, wall presenter calls and
 * in-place list updates, and reacts to the results of blocking a user. Post, comment and message
 * taps open the comments screen, while likes go to the presenter and are also flipped locally at
 * once. Block and unblock successes are sent out as broadcasts, and failures show an error dialog.
 * buildAdapter and createWallPresenter supply the FanWallAdapter and FanWallPresenter, and the
 * casts throughout this class rely on them.
 */
package com.talnotec.app.main.fanwall

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.Photo
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.data.models.response.homefeed.Video
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.main.comments.CommentsActivity
import com.talnotec.app.main.fanwall.adapter.FanWallAdapter
import com.talnotec.app.main.homefeed.WallPresenter
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.userblocking.UserBlockingPresenter
import com.talnotec.app.main.userblocking.UserBlockingProviderImpl
import com.talnotec.app.main.wallbase.WallBaseFragment
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.presentChrome
import com.talnotec.app.utility.sharing.ShareManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FanWallFragment : WallBaseFragment(), FanWallAdapter.ActionListener, UserBlockingPresenter {
    init {
        // The provider is created in init and given this fragment as its presenter, so block and
        // unblock outcomes come back to the four callbacks at the end of the class.
        userBlockingProvider = UserBlockingProviderImpl(this)
    }

    override fun onItemClick(postId: String?, position: Int) {
        // The id is posted to shared LiveData on CommentsActivity before navigating. postValue
        // delivers later on the main thread, and a null id is still posted even though navigation
        // is then skipped.
        CommentsActivity.fanSelectedPostId.postValue(postId)
        (activity)?.let {
            if (postId != null) NavigationRouter.goToCommentsActivity(postId, it, true)
        }
    }

    override fun onCommentButtonClick(postId: String?, position: Int) {
        CommentsActivity.fanSelectedPostId.postValue(postId)
        (activity)?.let {
            if (postId != null) NavigationRouter.goToCommentsActivity(postId, it, true)
        }
    }

    override fun onLikeButtonClick(post: Post?, position: Int) {
        val postId = post?.id
        // The presenter call depends on the liked flag of the post passed in, while the local flip
        // below reads currentList[position].
        if (post?.liked == true) wallPresenter?.unlikePost(postId, position) else wallPresenter?.likePost(postId, position)
        // This changes the item the adapter already holds: a liked post with 5 likes becomes
        // unliked with 4. submitList gets the same list instance, which ListAdapter ignores, so
        // notifyDataSetChanged does the redraw.
        if ((adapter as FanWallAdapter).currentList[position].liked) {
            (adapter as FanWallAdapter).currentList[position].liked = false
            (adapter as FanWallAdapter).currentList[position].likes = (adapter as FanWallAdapter).currentList[position].likes - 1
            (adapter as FanWallAdapter).submitList((adapter as FanWallAdapter).currentList)
            (adapter as FanWallAdapter).notifyDataSetChanged()
        } else {
            (adapter as FanWallAdapter).currentList[position].liked = true
            (adapter as FanWallAdapter).currentList[position].likes = (adapter as FanWallAdapter).currentList[position].likes + 1
            (adapter as FanWallAdapter).submitList((adapter as FanWallAdapter).currentList)
            (adapter as FanWallAdapter).notifyDataSetChanged()
        }
    }

    override fun onEditButtonClick(post: Post?) {
        // If the current user may not change content owned by the post owner, an explanation is
        // shown and return skips the editor.
        if (UserDetails.getInstance().contentChangeDenied(post?.owner)) {
            ErrorDialog.newInstance(activity).displayError(
                resources.getString(R.string.error_insufficient_rights),
                Utils.getNotOwnerMessage(post?.owner, "post", activity)
            )
            return
        }

        val bundle = Utils.configurePostBundle(post)
        activity?.let {
            NavigationRouter.goToMakeAPostActivity(bundle, it)
        }
    }

    override fun onShareButtonClick(postId: String?) {
        activity?.let {
            ShareManager.sharePost(it, postId)
        }
    }

    override fun onPremiumButtonClick() {
        goToSubscription()
    }

    override fun onMessageClick(postId: String?) {
        activity?.let {
            if (postId != null) NavigationRouter.goToCommentsActivity(postId, it, true)
        }
    }

    override fun onOverflowButtonClick(post: Post?, position: Int) {
        // The selected id is recorded even for a null post, but the actions dialog opens only for
        // a non-null one.
        CommentsActivity.fanSelectedPostId.postValue(post?.id)
        post?.let {
            showActionsDialog(post, false)
        }
    }

    override fun onUrlClick(url: String) {
        activity?.let {
            // The activity check only makes sure the fragment is attached, and presentChrome is
            // called with an empty first argument.
            presentChrome("", url)
        }
    }

    override fun onPhotoClick(photo: Photo?) {
        photo ?: return
        activity?.let {
            // The photo URL is requested at the fragment's width.
            val url = photo.getUrl(width)
            NavigationRouter.openDismissibleSinglePhotoActivity(it, url)
        }
    }

    override fun onVideoClick(video: Video?) {
        video ?: return
        activity?.let {
            NavigationRouter.openVideoPlaybackActivity(it, video)
        }
    }

    override fun onSetPostExpanded(postId: String) {
        // The copy is shallow. submitList gets a new list, but the items are shared, so setting
        // blockedContentExpanded also changes the adapter's current items. The diff may then find
        // nothing to update, which is why a full refresh follows.
        val itemsCopy = (adapter as FanWallAdapter).currentList.toMutableList()
        for (i in 0 until (adapter as FanWallAdapter).currentList.size) {
            val post = (adapter as FanWallAdapter).currentList[i] ?: continue
            if (post.id == postId) {
                itemsCopy[i].blockedContentExpanded = true
            }
        }
        (adapter as FanWallAdapter).submitList(itemsCopy)
        // The refresh runs 100 ms later, and lifecycleScope cancels it if the fragment is
        // destroyed first.
        lifecycleScope.launch {
            delay(100)
            (adapter as FanWallAdapter).notifyDataSetChanged()
        }
    }

    override fun buildAdapter(): ListAdapter<Post, RecyclerView.ViewHolder> = FanWallAdapter(this)

    override fun createWallPresenter(): WallPresenter = FanWallPresenter(this)

    override fun onUserSuccessfullyBlocked(userId: String) {
        Intent().also { intent ->
            intent.action = "fan_wall_block_user"
            // The extra is keyed postIdToBlock but carries the blocked user's id. Receivers of the
            // fan_wall_block_user action read it under that key.
            intent.putExtra("postIdToBlock", userId)
            // requireActivity throws if the fragment is detached when the result arrives.
            requireActivity().sendBroadcast(intent)
        }
    }

    override fun onFailedToBlockUser(userId: String, message: String?) {
        // The message from the provider is passed with R.string.error_failed_to_block as the
        // fallback resource.
        ErrorDialog.newInstance(activity).displayError(
            Utils.getErrorMessageOrDefault(message, R.string.error_failed_to_block, activity)
        )
    }

    override fun onUserSuccessfullyUnblocked(userId: String) {
        Intent().also { intent ->
            intent.action = "fan_wall_unblock_user"
            // The unblock broadcast uses the same extra key, so receivers read both actions the
            // same way.
            intent.putExtra("postIdToBlock", userId)
            requireActivity().sendBroadcast(intent)
        }
    }

    override fun onFailedToUnblockUser(userId: String, message: String?) {
        ErrorDialog.newInstance(activity).displayError(
            Utils.getErrorMessageOrDefault(message, R.string.error_failed_to_unblock, activity)
        )
    }
}
