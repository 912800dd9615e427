/*
 * Binding colours the name white on a live screen and black elsewhere, colours the avatar ring by
 * role, and loads the picture with Glide. Artists and managers show the app's artist icon instead
 * of their own avatar URL.
 */
package com.talnotec.app.main.mentions

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.IUser
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.main.widget.AvatarView
import com.talnotec.app.utility.Utils

/**
 * A user offered for a mention (`item_mention_cell`); a tap selects it.
 */
class ViewHolderMentionItemGeneric(
    itemView: View,
    private val onMentionUserItemClickListener: MentionsRecyclerViewAdapterGeneric.OnMentionUserItemClickListener?
) : RecyclerView.ViewHolder(itemView) {
    private val avatarView: AvatarView = itemView.findViewById(R.id.avatar_view)
    /**
     * profile_picture is looked up inside the AvatarView, not in the whole row.
     */
    private val profilePicture: ImageView = avatarView.findViewById(R.id.profile_picture)
    private val username: TextView = itemView.findViewById(R.id.username)

    fun bind(user: IUser, isLive: Boolean) {
        val context = itemView.context
        val isArtist = Utils.isRoleArtistOrManager(user.roleId)
        username.text = user.username
        username.setTextColor(ContextCompat.getColor(context, if (isLive) R.color.white else R.color.black))
        avatarView.setUserTypeColor(User.userTypeColor(user.roleId, context, !isLive))
        val avatarUrl = if (isArtist) Utils.getArtistIconUrl(context) else user.avatarUrl
        // A null or empty URL, for either the artist icon or the user's avatar, shows the gray
        // placeholder drawable.
        if (avatarUrl.isNullOrEmpty()) {
            Glide.with(context).load(R.drawable.new_user_image_gray).into(profilePicture)
        } else {
            Glide.with(context).load(Uri.parse(avatarUrl)).into(profilePicture)
        }
        // The click listener is replaced on every bind, so a recycled row selects the user it
        // currently shows. fromMentionsList is always true from here.
        itemView.setOnClickListener { onMentionUserItemClickListener?.onUserSelected(user, true) }
    }
}
