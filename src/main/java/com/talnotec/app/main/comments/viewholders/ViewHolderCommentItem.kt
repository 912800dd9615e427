/*
 * Holds a comment row's views, looked up once when the holder is made so binding needn't search
 * the view tree.
 */
package com.talnotec.app.main.comments.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.main.widget.AvatarView

class ViewHolderCommentItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatarView: AvatarView = itemView.findViewById(R.id.avatar_view)
    /**
     * Searched inside avatarView, so profile_picture must sit within the avatar; a missing id
     * makes construction throw.
     */
    val profilePicture: ImageView = avatarView.findViewById(R.id.profile_picture)
    val authorName: TextView = itemView.findViewById(R.id.username)
    val date: TextView = itemView.findViewById(R.id.date)
    val message: TextView = itemView.findViewById(R.id.comment_cell_message)
    val likesNumber: TextView = itemView.findViewById(R.id.likes_number_text_view)
    val commentDotsMenuButton: ImageView = itemView.findViewById(R.id.dots_menu_button)
    val blockedContentTextView: TextView = itemView.findViewById(R.id.blocked_content_text_view)
}
