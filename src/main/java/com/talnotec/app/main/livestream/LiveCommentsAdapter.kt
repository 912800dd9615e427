/*
 * Fills a RecyclerView on the live stream screen with one of two row sets: live comments (or a
 * single placeholder row once the loaded list turns out empty), or, while mention mode is on, user
 * suggestions for an @mention, which collapse to one "searching" row while a lookup runs. The
 * isShowingMentions and isSearchingForMentions setters switch between these sets and refresh the
 * list, and setSearchingForUsername and setMentionUsers drive them from outside. Comments are
 * replaced in bulk with addAll and inserted one at a time with add. LiveCommentViewHolder styles
 * each comment for live or replay mode, with gift animation, links and bold mention spans, and
 * prepares spring fly-in animations for comments still flagged to animate.
 */
package com.talnotec.app.main.livestream

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.IUser
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.data.models.response.live.LiveComment
import com.talnotec.app.delimiter
import com.talnotec.app.main.mentions.MentionsRecyclerViewAdapterGeneric
import com.talnotec.app.main.mentions.ViewHolderMentionItemGeneric
import com.talnotec.app.main.widget.AvatarView
import com.talnotec.app.utility.FontHelper
import com.talnotec.app.utility.TimeFormatUtil
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.customviews.CustomTypefaceSpan
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class LiveCommentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each view type is the layout resource it inflates, so getItemViewType and onCreateViewHolder
     * can share one value per row kind.
     */
    companion object {
        const val VIEW_TYPE_LIVE_COMMENT = R.layout.item_comment_cell
        const val VIEW_TYPE_MENTION = R.layout.item_mention_cell
        const val VIEW_TYPE_MENTION_SEARCHING = R.layout.item_mention_searching
        const val VIEW_TYPE_NO_CONTENT = R.layout.item_no_content
    }

    /**
     * Comments in display order; position in this list is the adapter position whenever mentions
     * are not shown.
     */
    private val liveComments = ArrayList<LiveComment>(150)
    private var inflater: LayoutInflater? = null
    /**
     * Stays false until the first addAll, so an empty list before that shows zero rows rather than
     * the no-content placeholder.
     */
    private var didLoadInitialComments = false
    var onMentionUserItemClickListener: MentionsRecyclerViewAdapterGeneric.OnMentionUserItemClickListener? = null
    /**
     * Suggested users shown as rows while isShowingMentions is true; it is emptied whenever a
     * search starts or mentions are hidden.
     */
    private val userMentions = ArrayList<IUser>()
    private var searchingForUsername: String = ""
    /**
     * Entering search mode drops old suggestions; leaving it forgets the searched name. Turning on
     * search while mentions are hidden goes through isShowingMentions, whose setter does the
     * refresh; in every other case the list is refreshed here directly.
     */
    private var isSearchingForMentions = false
        set(isSearching) {
            field = isSearching

            if (isSearching) {
                userMentions.clear()
            } else {
                searchingForUsername = ""
            }

            if (isSearching && !isShowingMentions) {
                isShowingMentions = true
            } else {
                notifyDataSetChanged()
            }
        }

    /**
     * Hiding mentions always clears the suggestions. Only a real change refreshes the list and,
     * when the listener is a LiveStreamFeedActivity, saves the first visible comment before
     * showing mentions and scrolls back to it after hiding them. The backing field is written
     * last, so those callbacks still read the old value.
     */
    var isShowingMentions = false
        set(isShowingMentions) {
            if (!isShowingMentions) {
                //we need to clear any past mentions when we stop showing them
                userMentions.clear()
            }

            if (isShowingMentions != field) {
                if (isShowingMentions) {
                    (onMentionUserItemClickListener as? LiveStreamFeedActivity)?.rememberFirstVisibleCommentId()
                }

                notifyDataSetChanged()

                if (!isShowingMentions) {
                    (onMentionUserItemClickListener as? LiveStreamFeedActivity)?.scrollToLastKnownCommentIndex()
                }
            }

            field = isShowingMentions
        }

    var isLiveStreamActive = false

    /**
     * Every row in a mode has the same type: no-content or comment outside mention mode, searching
     * or mention inside it.
     */
    override fun getItemViewType(position: Int): Int =
        if (!isShowingMentions) {
            if (liveComments.isEmpty()) {
                VIEW_TYPE_NO_CONTENT
            } else {
                VIEW_TYPE_LIVE_COMMENT
            }
        } else {
            if (isSearchingForMentions) {
                VIEW_TYPE_MENTION_SEARCHING
            } else {
                VIEW_TYPE_MENTION
            }
        }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // One inflater is created from the first parent's context and reused; the create helpers
        // rely on it being set here before they run.
        inflater = inflater ?: LayoutInflater.from(viewGroup.context)

        return when (viewType) {
            VIEW_TYPE_LIVE_COMMENT -> createCommentViewHolder(viewGroup)

            VIEW_TYPE_MENTION -> createMentionsViewHolder(viewGroup)

            VIEW_TYPE_MENTION_SEARCHING -> createSearchingForMentionsViewHolder(viewGroup)

            VIEW_TYPE_NO_CONTENT -> createNoContentViewHolder(viewGroup)

            else -> createSearchingForMentionsViewHolder(viewGroup)
        }
    }

    private fun createCommentViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater!!.inflate(R.layout.item_comment_cell, viewGroup, false)
        // Comment rows here hide the like count and the menu button with its text, and align the
        // date to the end.
        view.findViewById<View>(R.id.likes_number_text_view).visibility = View.GONE
        view.findViewById<View>(R.id.dots_menu_button).visibility = View.GONE
        view.findViewById<View>(R.id.dots_menu_button_text).visibility = View.GONE
        (view.findViewById<View>(R.id.date) as TextView).gravity = Gravity.END

        return LiveCommentViewHolder(view)
    }

    private fun createNoContentViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater!!.inflate(R.layout.item_no_content, viewGroup, false)
        return ViewHolderNoContent(view)
    }

    private fun createSearchingForMentionsViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater!!.inflate(R.layout.item_mention_searching, viewGroup, false)
        return MentionsSearchingViewHolder(view)
    }

    private fun createMentionsViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater!!.inflate(R.layout.item_mention_cell, viewGroup, false)
        return ViewHolderMentionItemGeneric(view, onMentionUserItemClickListener)
    }

    /**
     * Mention mode: a search in progress gives 1 row, since starting a search cleared
     * userMentions; otherwise one row per user. Comment mode: before the first load, or with any
     * comments, one row per comment; loaded but empty gives the single no-content row.
     */
    override fun getItemCount(): Int = when {
        isShowingMentions -> if (isSearchingForMentions) userMentions.size + 1 else userMentions.size
        !didLoadInitialComments || liveComments.size != 0 -> liveComments.size
        else -> 1
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Holds the negation of isLiveStreamActive, and that is what mention rows receive.
        val isLive = !isLiveStreamActive

        when (viewHolder.itemViewType) {

            VIEW_TYPE_LIVE_COMMENT -> {
                (viewHolder as LiveCommentViewHolder).bind(liveComments[position])
            }

            VIEW_TYPE_MENTION -> {
                (viewHolder as ViewHolderMentionItemGeneric).bind(userMentions[position], isLive)
            }

            VIEW_TYPE_MENTION_SEARCHING -> {
                (viewHolder as MentionsSearchingViewHolder).bind(searchingForUsername)
            }

            VIEW_TYPE_NO_CONTENT -> {
                (viewHolder as ViewHolderNoContent).bind()
            }
        }
    }

    /**
     * Relies on LiveComment equality.
     */
    fun containsComment(comment: LiveComment) = liveComments.contains(comment)

    fun getCommentAt(position: Int): LiveComment = liveComments[position]

    /**
     * Linear scan returning the first matching index, or -1 when no comment has that id.
     */
    fun indexOfCommentWith(id: String): Int {
        liveComments.forEachIndexed { index, liveComment ->
            if (liveComment.id == id) return index
        }

        return -1
    }

    val commentCount get() = liveComments.size

    /**
     * Replaces the whole list and marks the initial load as done; callers can skip the refresh
     * with notify = false and refresh later themselves.
     */
    fun addAll(comments: List<LiveComment>, notify: Boolean) {
        didLoadInitialComments = true

        liveComments.clear()
        liveComments.addAll(comments)

        if (notify) {
            notifyDataSetChanged()
        }
    }

    /**
     * Appends at the end of the list.
     */
    fun add(comment: LiveComment?) = add(liveComments.size, comment)

    /**
     * A null comment is ignored.
     */
    fun add(index: Int, comment: LiveComment?) {
        if (comment != null) {
            // Checked before inserting: a loaded but empty list was showing the placeholder at row
            // 0, which has to be reported as removed. Example: count 1 (placeholder) -> add at 0
            // -> remove row 0, insert row 0, count stays 1.
            val shouldUpdateNoContent = didLoadInitialComments && liveComments.isEmpty()

            liveComments.add(index, comment)

            // While mentions are shown the rows are users, so the list changes without any row
            // notification.
            if (isShowingMentions) return
            if (shouldUpdateNoContent) {
                notifyItemRemoved(0)
            }
            notifyItemInserted(index)
        }
    }

    /**
     * Fills the suggestions first, then ends search mode; that setter keeps the list, clears the
     * searched name and refreshes.
     */
    fun setMentionUsers(users: List<IUser>) {
        userMentions.clear()
        userMentions.addAll(users)

        isSearchingForMentions = false
    }

    /**
     * The name must be set before the flag, since the flag's setter refreshes the row that
     * displays it.
     */
    fun setSearchingForUsername(username: String) {
        this.searchingForUsername = username
        isSearchingForMentions = true
    }

    private inner class MentionsSearchingViewHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

        fun bind(username: String) {
            val contentText = itemView.findViewById<TextView>(R.id.mentions_text)
            contentText.text = itemView.context.getString(R.string.searching_message, username)

            // Light gray text while live, darker gray otherwise.
            val textColorRes = if (isLiveStreamActive) R.color.grayLightColor else R.color.grayColor
            contentText.setTextColor(ContextCompat.getColor(itemView.context, textColorRes))
        }
    }

    inner class ViewHolderNoContent internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.findViewById<FrameLayout>(R.id.noContentContainer)
                    .setBackgroundColor(Color.TRANSPARENT)
        }
    }

    inner class LiveCommentViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        val context: Context = itemView.context
        val containerView: FrameLayout = itemView.findViewById(R.id.commentCellContainerLayout)
        val avatarView: AvatarView = itemView.findViewById(R.id.avatar_view)
        val avatar: ImageView = avatarView.findViewById(R.id.profile_picture)
        val username: TextView = itemView.findViewById(R.id.username)
        val date: TextView = itemView.findViewById(R.id.date)
        val commentTextView: TextView = itemView.findViewById(R.id.comment_cell_message)

        val giftContainerView: ConstraintLayout = itemView.findViewById(R.id.giftContainerView)
        val giftLottieView: LottieAnimationView = itemView.findViewById(R.id.lottieView)
        val giftNameTextView: TextView = itemView.findViewById(R.id.giftNameTextView)
        val giftPriceTextView: TextView = itemView.findViewById(R.id.giftPriceTextView)

        /**
         * Last comment bound to this holder; the username click and playEntryAnimation read it
         * rather than a captured value.
         */
        var liveComment: LiveComment? = null

        fun bind(comment: LiveComment) {
            // Replay mode is simply "not live"; it selects gray date text, black username and a
            // white row background, against light gray and transparent while live.
            val isReplay = !isLiveStreamActive
            val userTypeColor = User.userTypeColor(comment.owner.roleId, context, isReplay)
            avatarView.setUserTypeColor(userTypeColor)

            date.typeface = FontHelper.get(context, "Roboto-Regular.ttf")
            commentTextView.typeface = FontHelper.get(context, "Roboto-Regular.ttf")
            val colorRes = if (isReplay) R.color.grayColor else R.color.grayLightColor
            date.setTextColor(ContextCompat.getColor(context, colorRes))

            val isArtistOrManager = Utils.isRoleArtistOrManager(comment.owner.roleId)

            setAvatar(comment.owner.avatarUrl, avatar, isArtistOrManager)
            setUsername(comment.owner.username, username, isArtistOrManager)
            setDate(comment.ts)
            setMessage(comment.msg, commentTextView, comment.mentions, comment.gift != null)

            // Rewinds the gift animation first, because a recycled holder may still be playing the
            // previous comment's gift.
            giftLottieView.pauseAnimation()
            giftLottieView.setFrame(0)

            comment.gift?.let {
                giftContainerView.visibility = View.VISIBLE

                val lottieAnimationResource = it.animationResource

                giftLottieView.setAnimation(lottieAnimationResource)

                // Tapping the gift replays its animation; it also plays once on bind.
                giftLottieView.setOnClickListener {
                    giftLottieView.playAnimation()
                }

                giftLottieView.playAnimation()

                giftNameTextView.text = "sent ${it.name}"
                giftPriceTextView.text = "+${it.price.delimiter}"

                // Only a gift with text gets the padded rounded background around the message.
                if (!comment.msg.isNullOrBlank()) {
                    val padding = context.resources.getDimension(R.dimen.gift_text_margin).roundToInt()

                    commentTextView.setPadding(padding, padding, padding, padding)
                    commentTextView.setBackgroundResource(R.drawable.rounded_gift_background)
                } else {
                    commentTextView.setPadding(0, 0, 0, 0)
                }
            } ?: run {
                // No gift: clears animation, container, padding and background so no gift styling
                // carries over from a recycled row.
                giftLottieView.setAnimation(null as Animation?)
                giftContainerView.visibility = View.GONE
                commentTextView.setPadding(0, 0, 0, 0)
                commentTextView.setBackgroundResource(0)
            }

            containerView.setBackgroundColor(if (isReplay) ContextCompat.getColor(context, R.color.white) else Color.TRANSPARENT)

            username.setOnClickListener {
                // Artist or manager owners are replaced by User.dummyArtistUser before being
                // passed to the listener with false.
                liveComment?.owner?.let {
                    val user: IUser? = if (Utils.isRoleArtistOrManager(it.roleId)) {
                        User.dummyArtistUser(context)
                    } else {
                        it
                    }

                    onMentionUserItemClickListener?.onUserSelected(user!!, false)
                }
            }

            // Comments still waiting for their entry animation start hidden; playEntryAnimation is
            // what prepares their return.
            if (comment.shouldAnimate()) {
                giftContainerView.alpha = 0f
                commentTextView.alpha = 0f
            } else {
                giftContainerView.alpha = 1f
                commentTextView.alpha = 1f
            }

            // Set last so the click listener above and playEntryAnimation see this comment.
            liveComment = comment
        }

        private fun setAvatar(url: String?, avatar: ImageView, isArtistOrManager: Boolean) {
            // Artist and manager owners always get the shared artist icon; other owners use their
            // own URL, and a null URL gives the gray placeholder on a white background.
            when {
                isArtistOrManager -> {
                    val artistIconUrl = Utils.getArtistIconUrl(context)
                    val uri = Uri.parse(artistIconUrl)

                    // Clears a white background a recycled holder may have kept from the
                    // placeholder branch.
                    avatar.background = null

                    Glide.with(context)
                            .load(uri)
                            .into(avatar)
                }

                url != null && !isArtistOrManager -> {
                    val uri = Uri.parse(url)

                    avatar.background = null

                    Glide.with(context)
                            .load(uri)
                            .into(avatar)
                }

                else -> {
                    val colorWhite = context.resources.getColor(R.color.white)
                    val placeholderDrawable = R.drawable.new_user_image_gray

                    avatar.setBackgroundColor(colorWhite)

                    Glide.with(context)
                            .load(placeholderDrawable)
                            .into(avatar)
                }
            }
        }

        private fun setUsername(username: String, container: TextView, isArtistOrManager: Boolean) {
            // Artist and manager owners show Utils.artistSlug instead of their username.
            val text = if (isArtistOrManager) Utils.artistSlug(context) else username
            val textColorRes = if (!isLiveStreamActive) R.color.blackColor else R.color.grayLightColor
            val textColor = ContextCompat.getColor(context, textColorRes)

            container.text = text
            container.setTextColor(textColor)
        }

        fun setDate(timeStamp: Long) {
            // A zero timestamp returns without touching the date text.
            if (timeStamp == 0L) return

            val now = Calendar.getInstance().time
            // The timestamp is in seconds; times 1000 gives the milliseconds Date expects, e.g.
            // 1_700_000_000 -> 1_700_000_000_000.
            var commentDate = Date(timeStamp * 1000)
            val timeAgo = TimeFormatUtil.getTimeAgo(commentDate, now)
            this.date.text = timeAgo
        }

        private fun setMessage(message: String, messageView: TextView,
                               mentionedUsers: List<IUser>?, hasGift: Boolean,
                               linkMessage: String = context.getString(R.string.comment_link)) {
            // Message and mention text is white on a gift background or while live, black
            // otherwise.
            val shouldShowWhiteText = hasGift || isLiveStreamActive

            val listOfUrls = Utils.findIfContainsUrls(message)
            // Messages with URLs get the link spannable with linkMessage; other non-empty text
            // gets a plain builder, and an empty message hides the view.
            if (listOfUrls != null && !listOfUrls.isEmpty()) {
                val builder = Utils.buildLinkSpannable(listOfUrls, message, context, linkMessage, shouldShowWhiteText)
                applySpan(messageView, builder, mentionedUsers, hasGift)
                messageView.movementMethod = LinkMovementMethod.getInstance()
                messageView.visibility = View.VISIBLE
            } else if (!TextUtils.isEmpty(message)) {
                applySpan(messageView, SpannableStringBuilder(message), mentionedUsers, hasGift)
                messageView.visibility = View.VISIBLE
            } else {
                messageView.text = ""
                messageView.visibility = View.GONE
            }

            val textColorRes = if (shouldShowWhiteText) R.color.white else R.color.blackColor
            val textColor = ContextCompat.getColor(context, textColorRes)
            messageView.setTextColor(textColor)
        }

        private fun applySpan(messageView: TextView, spannableStringBuilder: SpannableStringBuilder,
                              mentionedUsers: List<IUser>?, hasGift: Boolean) {
            // Each mentioned user is matched as "@" plus the quoted username, ignoring case, so
            // characters in a name are taken literally and every occurrence is styled.
            if (mentionedUsers != null && !mentionedUsers.isEmpty()) {
                for (mentionedUser in mentionedUsers) {
                    val matcher = Pattern.compile("@" + Pattern.quote(mentionedUser.username), Pattern.CASE_INSENSITIVE).matcher(spannableStringBuilder)

                    val typeface = ResourcesCompat.getFont(context, R.font.roboto_font_bold)
                    while (matcher.find()) {
                        // Bold and colour cover the whole match; the third span stops one
                        // character early. Example: "hi @Ana!" with user "ana" matches 3..7, so
                        // bold and colour span 3..7 and the third span 3..6.
                        spannableStringBuilder.setSpan(
                                CustomTypefaceSpan(typeface),
                                matcher.start(),
                                matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableStringBuilder.setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(context, if (hasGift || isLiveStreamActive) R.color.white else R.color.blackColor)),
                                matcher.start(),
                                matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableStringBuilder.setSpan(
                                LiveCommentsAdapterLiveCommentViewHolderApplySpanMentionClickableSpanClosure(mentionedUser, this, this@LiveCommentsAdapter),
                                matcher.start(),
                                matcher.end() - 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            messageView.text = spannableStringBuilder
            // LinkMovementMethod lets spans in the text receive taps; the view itself is kept
            // unfocusable.
            messageView.movementMethod = LinkMovementMethod.getInstance()

            messageView.isFocusable = false
        }

        fun playEntryAnimation(completion: (() -> Unit)? = null) {
            // Runs only for comments still flagged, and clears the flag at once so a rebind or
            // second call shows the comment without animating again.
            if (liveComment?.shouldAnimate() != true) return

            liveComment?.setShouldAnimate(false)

            // Both fly-ins spring from one container width to the left back to 0, e.g. a 1080 px
            // row starts at -1080; the message uses lower stiffness than the gift container.
            val flyInGiftAnimation = SpringAnimation(giftContainerView, DynamicAnimation.TRANSLATION_X, 0f).apply {
                setStartValue(-containerView.measuredWidth.toFloat())
                setStartVelocity(0.7f)
                setSpring(spring.setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY).setStiffness(SpringForce.STIFFNESS_MEDIUM))
            }

            val flyInMessageAnimation = SpringAnimation(commentTextView, DynamicAnimation.TRANSLATION_X, 0f).apply {
                setStartValue(-containerView.measuredWidth.toFloat())
                setStartVelocity(0.7f)
                setSpring(spring.setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY).setStiffness(SpringForce.STIFFNESS_LOW))
            }

            // Only a non-blank message is hidden before its fly-in.
            if (!liveComment?.msg.isNullOrBlank()) {
                commentTextView.alpha = 0f
            }

            // The gift icon and price each scale from 0 to 1 on both axes and stay invisible until
            // the launched block takes over.
            val scaleInGiftAnimationX = SpringAnimation(giftLottieView, DynamicAnimation.SCALE_X, 1f).apply {
                setStartValue(0f)
                setStartVelocity(2f)
            }

            val scaleInGiftAnimationY = SpringAnimation(giftLottieView, DynamicAnimation.SCALE_Y, 1f).apply {
                setStartValue(0f)
                setStartVelocity(2f)
            }

            giftLottieView.visibility = View.INVISIBLE

            val scaleInPriceAnimationX = SpringAnimation(giftPriceTextView, DynamicAnimation.SCALE_X, 1f)
                    .apply {
                        setStartValue(0f)
                        setStartVelocity(2f)
                    }

            val scaleInPriceAnimationY = SpringAnimation(giftPriceTextView, DynamicAnimation.SCALE_Y, 1f)
                    .apply {
                        setStartValue(0f)
                        setStartVelocity(2f)
                    }

            giftPriceTextView.visibility = View.INVISIBLE

            giftPriceTextView.alpha = 1f

            // None of the animations is started here; they and the completion callback are handed
            // to a block launched on the main dispatcher.
            GlobalScope.launch(Dispatchers.Main, block = LiveCommentsAdapterLiveCommentViewHolderPlayEntryAnimationClosure(
                    this, flyInGiftAnimation, flyInMessageAnimation, scaleInGiftAnimationX, scaleInGiftAnimationY,
                    scaleInPriceAnimationX, scaleInPriceAnimationY, completion))
        }
    }
}
