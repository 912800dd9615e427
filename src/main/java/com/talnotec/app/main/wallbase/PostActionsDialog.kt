/*
 * Inflates dialog_post_actions into an AlertDialog and decides from the post's owner and the
 * current user which rows to show. Each row dismisses the dialog and then calls the matching
 * Callback method. Nothing is shown when activity is null.
 */
package com.talnotec.app.main.wallbase

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils

/**
 * The actions a post's overflow button offers: share; edit and delete for whoever may change the post; report for
 * the others; block or unblock the owner (a fan) outside the artist's wall.
 */
class PostActionsDialog(
    private val activity: Activity?,
    private val post: Post,
    private val callback: Callback,
    private val isArtistWall: Boolean
) {

    interface Callback {
        fun onInappropriateClick(postId: String)
        fun onDeleteClick(post: Post)
        fun onEditClick(post: Post)
        fun onShareClick(post: Post)
        fun onBlockUserClick(post: Post)
        fun onUnblockUserClick(post: Post)
    }

    fun show() {
        val activity = activity ?: return
        val view = activity.layoutInflater.inflate(R.layout.dialog_post_actions, null)
        val dialog = AlertDialog.Builder(activity).setView(view).create()

        val owner = post.owner
        // A null owner never counts as the viewer's own post, so report stays available for it.
        val isOwner = owner != null && owner.id == UserDetails.getInstance().id
        val canChange = !UserDetails.getInstance().contentChangeDenied(owner)
        // Blocking needs a known owner who is neither the viewer nor an artist or manager, and it
        // is not offered on the artist's wall.
        val canBlock = !isArtistWall && owner != null && !isOwner && !Utils.isRoleArtistOrManager(owner.roleId)

        // Hidden rows still get a listener; being GONE is what keeps them from being clicked.
        fun action(id: Int, visible: Boolean, onClick: () -> Unit) {
            val button = view.findViewById<View>(id)
            button.visibility = if (visible) View.VISIBLE else View.GONE
            button.setOnClickListener {
                dialog.dismiss()
                onClick()
            }
        }

        action(R.id.post_action_share, true) { callback.onShareClick(post) }
        action(R.id.post_action_edit, canChange) { callback.onEditClick(post) }
        action(R.id.post_action_delete, canChange) { callback.onDeleteClick(post) }
        action(R.id.post_action_report, !isOwner) { callback.onInappropriateClick(post.id) }
        // isBlocked is read only when canBlock holds, so a blockable owner gets exactly one of
        // block and unblock, and any other owner gets neither.
        action(R.id.post_action_block, canBlock && !owner.isBlocked) { callback.onBlockUserClick(post) }
        action(R.id.post_action_unblock, canBlock && owner.isBlocked) { callback.onUnblockUserClick(post) }
        // Cancel does nothing beyond the dismiss.
        action(R.id.post_action_cancel, true) {}

        dialog.show()
    }
}
