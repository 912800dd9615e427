/*
 * Implements PostActionsDialog.Callback for a WallBaseFragment and routes each dialog choice.
 * Blocking goes to userBlockingProvider, reporting and deleting go to wallPresenter, editing goes
 * to NavigationRouter and sharing goes to ShareManager. A null provider, presenter or activity
 * turns the action into a no-op through the safe calls.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.sharing.ShareManager

class WallBaseFragmentShowActionsDialogDialogClosure internal constructor(
    private val fragment: WallBaseFragment,
) : PostActionsDialog.Callback {

    override fun onBlockUserClick(post: Post) {
        fragment.userBlockingProvider?.blockUser(post.owner.id)
    }

    override fun onUnblockUserClick(post: Post) {
        fragment.userBlockingProvider?.unblockUser(post.owner.id)
    }

    override fun onInappropriateClick(postId: String) {
        fragment.wallPresenter?.reportPost(postId)
    }

    override fun onDeleteClick(post: Post) {
        // The id is first stored on the fragment, and the stored field is what deletePost
        // receives.
        fragment.postId = post.id
        fragment.wallPresenter?.deletePost(fragment.postId)
    }

    override fun onEditClick(post: Post) {
        val bundle = Utils.configurePostBundle(post)
        // For fan-wall edits, "is_fan_extra" is added to the bundle and the passed post is marked
        // fanPost before navigating.
        if (!fragment.isHomeAdapter) {
            bundle.putBoolean("is_fan_extra", true)
            post.fanPost = true
        }
        fragment.activity?.let {
            NavigationRouter.goToMakeAPostActivity(bundle, post, it)
        }
    }

    override fun onShareClick(post: Post) {
        fragment.activity?.let {
            ShareManager.sharePost(it, post.id)
        }
    }
}
