/*
 * Renders one feed post as a self-inflating FrameLayout. applyItem binds a PostItem and must run
 * before anything else, because it stores the item in currentItem. It then works out the blocked
 * or offensive overlay, the author header, relative time, media thumbnail or premium gate, like
 * and comment counts, premium icon and a description with clickable URL spans. Clicks on child
 * views go through onClick, or through span and touch listeners, and are forwarded with data from
 * currentItem to the Callback given in setCallback. Touching the premium icon plays a width and
 * alpha animation that shows a text label, then hides it after a pause.
 */
package com.talnotec.app.main.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Selection
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.Photo
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.data.models.response.homefeed.PostVideoUrls
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.data.models.response.homefeed.Video
import com.talnotec.app.main.youtube.YoutubeUtil
import com.talnotec.app.utility.TimeFormatUtil
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.extensions.isYoutube

import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PostItemView : FrameLayout, View.OnClickListener {

    /**
     * Nullable, and every dispatch uses a safe call, so clicks before setCallback do nothing.
     */
    private var callBack: Callback? = null
    /**
     * Assigned only in applyItem. onClick, updateLikes, updateComments and the display helpers all
     * read it, so calling them before the first applyItem throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentItem: PostItem

    private lateinit var userDetailsContainer: View
    private lateinit var username: TextView
    private lateinit var avatarImage: ImageView
    private lateinit var avatarView: AvatarView
    private lateinit var timeText: TextView
    private lateinit var overflowImage: View
    private lateinit var descriptionText: EllipsisTextView
    private lateinit var blurredImageItem: SimpleDraweeView
    private lateinit var imageItem: SimpleDraweeView
    private lateinit var playIcon: View
    private lateinit var likeNumber: TextView
    private lateinit var commentNumber: TextView
    private lateinit var premiumContainerLayout: View
    private lateinit var goToSubscriptionButton: Button
    private lateinit var itemView: View
    private lateinit var postItemContainer: View
    private lateinit var premiumIconLabel: TextView
    private lateinit var premiumTextLabel: TextView
    private lateinit var blockedContentView: TextView
    /**
     * -1 means the label width has not been captured yet. The first show stores the measured
     * width, and later show and hide animations use it as their end point, because hiding shrinks
     * the live width to 0.
     */
    private var premiumLabelWidth = -1
    /**
     * True from the start of the show animation until the hide fade ends. The premium icon touch
     * listener ignores touches while it is set.
     */
    var isAnimatingPremiumIcon = false
    /**
     * Read only when the blocked label is clicked, to choose between an animated and an instant
     * reveal.
     */
    var shouldAnimateBlockedLabel: Boolean = true


    /**
     * Every constructor ends in initLayout, so children exist whichever inflation path created the
     * view.
     */
    constructor(context: Context) : super(context) {
        initLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initLayout(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initLayout(context)
    }

    /**
     * attachToRoot is true, so the returned view is this FrameLayout and the lookups below search
     * its new children.
     */
    private fun initLayout(context: Context) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_post_item, this, true)
        initViews(view)
    }

    private fun initViews(view: View) {
        userDetailsContainer = view.findViewById(R.id.fan_details)
        username = view.findViewById(R.id.username)
        avatarImage = view.findViewById(R.id.profile_picture)
        avatarView = view.findViewById(R.id.avatar_view)
        timeText = view.findViewById(R.id.time_text)
        overflowImage = view.findViewById(R.id.overflow_button)
        descriptionText = view.findViewById(R.id.description_text)
        blurredImageItem = view.findViewById(R.id.blur_image)
        imageItem = view.findViewById(R.id.content_image)
        playIcon = view.findViewById(R.id.play_button)
        likeNumber = view.findViewById(R.id.like_text)
        commentNumber = view.findViewById(R.id.comments_text)
        premiumContainerLayout = view.findViewById(R.id.user_go_premium_layout)
        goToSubscriptionButton = view.findViewById(R.id.go_premium_button)
        itemView = view.findViewById(R.id.item_view)
        postItemContainer = view.findViewById(R.id.post_item_container)
        premiumIconLabel = view.findViewById(R.id.premium_item_icon_view)
        premiumTextLabel = view.findViewById(R.id.premium_item_text_view)
        blockedContentView = view.findViewById(R.id.blocked_content_text_view)

        // The italic font is set once here rather than on every bind.
        val typeFaceItalic = ResourcesCompat.getFont(context, R.font.roboto_font_italic)
        blockedContentView.typeface = typeFaceItalic
    }

    /**
     * Runs on every applyItem. setOnClickListener replaces the previous listener, so repeated
     * binds do not stack handlers. The span lambda reads currentItem when clicked, so it always
     * targets the latest bound post.
     */
    private fun setupListeners() {

        overflowImage.setOnClickListener(this)
        playIcon.setOnClickListener(this)
        likeNumber.setOnClickListener(this)
        commentNumber.setOnClickListener(this)
        blurredImageItem.setOnClickListener(this)
        imageItem.setOnClickListener(this)
        descriptionText.setOnClickListener(this)
        itemView.setOnClickListener(this)
        premiumContainerLayout.setOnClickListener(this)
        goToSubscriptionButton.setOnClickListener(this)
        descriptionText.setSpanClickCallback {
            callBack?.onMoreClick(currentItem.post.id)
        }
        blockedContentView.setOnClickListener(this)

        setupPremiumIconListener()
    }

    /**
     * Routes by view id. Every branch reads currentItem at click time, so a recycled view reports
     * the post bound last.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.overflow_button -> callBack?.onOverflowClick(
                v,
                currentItem.post,
                currentItem.position
            )
            // Passes the uploaded video if there is one, otherwise a YouTube video parsed from the
            // text; this may be null.
            R.id.play_button -> callBack?.onPlayClick(getVideoToPlay())
            // The sharp thumbnail and its blurred backdrop both act as the same media tap target.
            R.id.content_image, R.id.blur_image -> {
                handleMediaClick()
            }
            R.id.description_text -> callBack?.onDescriptionClick(v, currentItem.post.id)
            R.id.item_view -> callBack?.onItemClick(currentItem.post.id, currentItem.position)
            R.id.user_go_premium_layout -> {
                callBack?.onPremiumContainerClick(currentItem.post.id, currentItem.position)
            }
            R.id.go_premium_button -> {
                callBack?.onSubscribeButtonClick()
            }
            R.id.like_text -> callBack?.onLikeClick(v, currentItem.post, currentItem.position)
            R.id.comments_text -> callBack?.onCommentsClick(
                v,
                currentItem.post.id,
                currentItem.position
            )
            R.id.blocked_content_text_view -> blockedLabelClicked(v, currentItem.post)
        }
    }

    /**
     * Photo is checked before video; if the post has neither, the click does nothing.
     */
    private fun handleMediaClick() {
        if (currentItem.post.mediaIsPhoto()) {
            callBack?.onPhotoClick(currentItem.post.lastPhoto)
        } else if (currentItem.post.mediaIsVideo()) {
            callBack?.onPlayClick(currentItem.post.lastVideo)
        }
    }

    /**
     * Shows the hidden content and hides the label for this bind only. The next applyItem
     * recomputes the overlay from isBlockedContentExpanded, so the reveal lasts only if that flag
     * changes.
     */
    private fun blockedLabelClicked(v: View, post: Post) {
        displayViewsForBlockedUser(false, "", shouldAnimateBlockedLabel)
        callBack?.onBlockedLabelClick(post.id, post)
    }

    /**
     * The uploaded video wins over a link in the message; with neither, null is returned.
     */
    private fun getVideoToPlay(): Video? {
        if (currentItem.post.lastVideo != null) {
            return currentItem.post.lastVideo
        } else {
            return findVideo(currentItem.post.msg)
        }
    }

    fun setCallback(callBack: Callback) {
        this.callBack = callBack
    }


    /**
     * Order matters: the overlay is set up before currentItem is assigned because it needs only
     * the post, and every later helper reads currentItem.
     */
    fun applyItem(item: PostItem) {
        val post = item.post
        val isMediaDeleted = post.isMediaDeleted()
        // Example: owner blocked and not expanded gives true, so content is hidden. Once expanded,
        // the result is false whether or not the owner is blocked or the post is flagged.
        val shouldShowContentUnavailable = post.isBlockedContentExpanded().not() &&
                (post.owner.isBlocked() || post.shouldShowOffensiveLabel())
        // When the owner is blocked and the post is also offensive, the blocked-user text takes
        // priority.
        val shouldShowBlockedBecauseOfUserWasBlocked = post.owner.isBlocked()
        val blockedLabelText = if (shouldShowBlockedBecauseOfUserWasBlocked) {
            itemView.context.getString(R.string.user_blocked)
        } else {
            itemView.context.getString(R.string.offensive_content)
        }

        // Not animated during binding, so a recycled row takes its new state at once.
        displayViewsForBlockedUser(
            shouldShowContentUnavailable,
            blockedLabelText,
            false
        )

        this.currentItem = item

        // The author header is shown only for fan posts; otherwise it is removed from layout.
        if (post.fanPost) {
            userDetailsContainer.visibility = View.VISIBLE
            username.text = post.owner.username
            avatarView.setUserTypeColor(post.owner.userTypeColor(context, true))
            loadAvatar(post.owner)
        } else {
            userDetailsContainer.visibility = View.GONE
        }

        timeText.text = constructDate(post.ts)

        // The play icon appears only when the content is visible and there is an uploaded video or
        // a YouTube link in the message. displayImage and the deleted-media check below may hide
        // it again.
        var shouldPlayVideo = false
        if (post.mediaIsVideo() || findVideo(post.msg) != null) {
            if (item.isContentVisible) {
                shouldPlayVideo = true
            }
        }
        setViewVisibility(playIcon, shouldPlayVideo)

        // Must follow the play icon step, because the photo branch of displayImage hides the icon.
        displayImage(post)
        displayLikes(post)
        displayPremium()
        displayComments(post)
        displayPremiumLabel(post)

        showDescription(post.msg)
        setupListeners()
        // Runs last so that deleted media overrides the earlier like and play icon states.
        // enableButton restores a row disabled by a previous post.
        if (isMediaDeleted) {
            disableButton(likeNumber)
            playIcon.visibility = View.GONE
        } else {
            enableButton(likeNumber)
        }
    }

    /**
     * isBlocked true hides the post body and both counters and shows the label; false does the
     * reverse. With animated set, the change is left to Utils.animateViewVisibility.
     */
    private fun displayViewsForBlockedUser(
        isBlocked: Boolean,
        blockedString: String,
        animated: Boolean
    ) {
        blockedContentView.text = blockedString
        val viewsVisibility = if (isBlocked) View.GONE else View.VISIBLE
        val contentNotAvailableVisibility = if (isBlocked) View.VISIBLE else View.GONE
        if (animated) {
            Utils.animateViewVisibility(postItemContainer, viewsVisibility)
            Utils.animateViewVisibility(likeNumber, viewsVisibility)
            Utils.animateViewVisibility(commentNumber, viewsVisibility)
            Utils.animateViewVisibility(blockedContentView, contentNotAvailableVisibility)
        } else {
            postItemContainer.visibility = viewsVisibility
            likeNumber.visibility = viewsVisibility
            commentNumber.visibility = viewsVisibility
            blockedContentView.visibility = contentNotAvailableVisibility
        }
    }

    /**
     * Disabled state: not clickable and plain gray text.
     */
    private fun disableButton(actionButton: TextView) {
        actionButton.isEnabled = false
        actionButton.setTextColor(Color.GRAY)
    }

    /**
     * Brings back the clickable state and the themed gray that displayLikes also uses.
     */
    private fun enableButton(actionButton: TextView) {
        actionButton.isEnabled = true
        actionButton.setTextColor(ContextCompat.getColor(context, R.color.grayColor))
    }

    /**
     * When content is gated, the blurred backdrop is hidden. When content is visible it returns
     * early and displayImage decides.
     */
    private fun displayPremium() {
        if (currentItem.isContentVisible) return
        blurredImageItem.visibility = View.GONE
    }

    /**
     * Changes the Post object held by currentItem in place and redraws only the like counter. Any
     * holder of the same Post sees the new values.
     */
    fun updateLikes(isLiked: Boolean, numberOfLikes: Long) {
        currentItem.post.liked = isLiked
        currentItem.post.likes = numberOfLikes
        displayLikes(currentItem.post)
    }

    /**
     * Same in-place change as updateLikes, for the comment count only.
     */
    fun updateComments(numberOfComments: Long) {
        currentItem.post.comments = numberOfComments
        displayComments(currentItem.post)
    }

    private fun displayComments(post: Post) {
        commentNumber.text = Utils.getKNotation(post.comments)
    }

    /**
     * Liked uses like_blue tinted with the theme accent; not liked uses like tinted grayColor. The
     * text colour is grayColor in both cases. The tint is applied to the wrapped drawable after it
     * has been set on the view.
     */
    private fun displayLikes(post: Post) {

        val likeUnliked = R.drawable.like

        val likeLiked = R.drawable.like_blue

        val likeDrawableRes = if (post.liked) likeLiked else likeUnliked

        val likeColor = if (post.liked) {
            Utils.themeAttributeToColor(R.attr.colorAccent, context)
        } else {
            ContextCompat.getColor(context, R.color.grayColor)
        }

        val likeDrawable = Utils.wrapDrawable(context, likeDrawableRes)

        likeNumber.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null)

        likeNumber.text = Utils.getKNotation(post.likes)
        likeNumber.setTextColor(ContextCompat.getColor(context, R.color.grayColor))

        Utils.applyTintColor(likeDrawable, likeColor)
    }

    /**
     * Gated content shows the premium container and stops before any image work. Otherwise the
     * thumbnail URL and ratio come from the photo, the video or a YouTube link in the message.
     */
    private fun displayImage(post: Post) {
        setViewVisibility(imageItem, currentItem.isContentVisible)
        setViewVisibility(premiumContainerLayout, !currentItem.isContentVisible)

        if (!currentItem.isContentVisible) {
            return
        }

        var ratio = 0f
        val photo: String?
        when {
            post.mediaIsPhoto() -> {
                playIcon.visibility = View.GONE
                ratio = post.lastPhoto.ratio
                photo = post.lastPhoto.widthSpecificPhotoUrl()
            }
            post.mediaIsVideo() -> {
                ratio = post.lastVideo.ratio
                photo = post.lastVideo.widthSpecificVideoUrl()
            }
            else -> {
                val video = findVideo(post.msg)
                if (video != null) {
                    // A YouTube link has no stored ratio, so the default 9/16 = 0.5625 is used.
                    ratio = DEFAULT_THUMBNAIL_RATIO
                    photo = video.thumb
                } else {
                    photo = null
                }
            }
        }

        // The layout size is computed from the ratio, which stays 0 when no media was found,
        // before any image is loaded.
        val params = Utils.expectedThumbnailSize(ratio)
        params.gravity = Gravity.CENTER
        imageItem.layoutParams = params

        // With no thumbnail URL, both the sharp and the blurred image are removed from layout.
        setViewVisibility(imageItem, photo != null)
        setViewVisibility(blurredImageItem, photo != null)

        photo?.let {
            loadImage(it, ratio)
        }
    }

    /**
     * The icon needs both a premium post and a current user who is an artist or manager; otherwise
     * it is gone.
     */
    private fun displayPremiumLabel(post: Post) {
        val isPremiumPostOrContainsPremiumMedia =
            post.isPremiumOrContainsPremiumMedia() && UserDetails.getInstance().isArtistOrManager()
        premiumIconLabel.visibility =
            if (isPremiumPostOrContainsPremiumMedia) View.VISIBLE else View.GONE
    }

    private fun setViewVisibility(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The blurred backdrop and the sharp image load from the same URL. A new Fresco controller
     * replaces the old one on every bind, so a recycled view drops its previous request.
     */
    private fun loadImage(url: String, ratio: Float) {
        imageItem.setAspectRatio(ratio)
        Utils.loadBlurImage(url, ratio, blurredImageItem)
        val controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(ImageRequest.fromUri(url))
            .build()
        imageItem.controller = controller
    }

    /**
     * A null or empty URL loads the gray placeholder drawable. Both branches clear the background
     * first and load into the same ImageView through Glide.
     */
    private fun loadAvatar(user: User) {
        val avatarUrl = user.avatarUrl
        val hasAvatarUrl = !TextUtils.isEmpty(avatarUrl)
        val avatarGlideRequestBuilder: RequestBuilder<Drawable>
        if (hasAvatarUrl) {
            val avatarUri = Uri.parse(avatarUrl)
            avatarImage.background = null
            avatarGlideRequestBuilder = Glide.with(context).load(avatarUri)
            avatarGlideRequestBuilder.into(avatarImage)
        } else {
            avatarImage.background = null
            avatarGlideRequestBuilder =
                Glide.with(context).load(R.drawable.new_user_image_gray)
            avatarGlideRequestBuilder.into(avatarImage)
        }
    }

    /**
     * ts is in seconds: 0 means no date and gives an empty string. Otherwise, for example, ts 90
     * becomes Date(90000) and is formatted relative to now.
     */
    private fun constructDate(date: Long): String {
        if (date == NO_DATE) {
            return ""
        }
        val now = Calendar.getInstance().time
        return TimeFormatUtil.getTimeAgo(Date(date * TIME_MILLISECONDS), now)
    }

    /**
     * Returns the first URL that is both a YouTube host and a video link. It builds a new Video
     * each call, with a thumbnail derived from the video id and the link stored as its YouTube
     * URL. Empty text or no match gives null.
     */
    private fun findVideo(postDescription: String?): Video? {
        if (!TextUtils.isEmpty(postDescription)) {
            val urls = Utils.findIfContainsUrls(postDescription)
            for (url in urls) {
                val urlText = url.url
                if (urlText.isYoutube() && YoutubeUtil.isYoutubeVideoLink(urlText)) {
                    val videoId = YoutubeUtil.getYoutubeVideoId(urlText)
                    val video = Video()
                    video.thumb = "https://img.youtube.com/vi/$videoId/hqdefault.jpg"
                    val postVideoUrls = PostVideoUrls()
                    postVideoUrls.setYoutubeUrl(urlText)
                    video.url = postVideoUrls
                    return video
                }
            }
        }
        return null
    }

    /**
     * When the description has a text selection, a new ACTION_DOWN first replaces the text with
     * itself, which clears the selection. The event is then dispatched as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val selectionStart =
            Selection.getSelectionStart(descriptionText.text)
        val selectionEnd =
            Selection.getSelectionEnd(descriptionText.text)
        if (selectionStart != selectionEnd) {
            if (ev?.actionMasked == MotionEvent.ACTION_DOWN) {
                val text = descriptionText.text
                descriptionText.text = null
                descriptionText.text = text
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * An empty description hides the view and skips maxLines and span work. The default
     * maxDescriptionLines of Int.MAX_VALUE means no line limit.
     */
    private fun showDescription(description: String) {
        if (TextUtils.isEmpty(description)) {
            setViewVisibility(descriptionText, false)
            return
        } else {
            setViewVisibility(descriptionText, true)
        }

        descriptionText.maxLines = currentItem.maxDescriptionLines

        val urls = Utils.findIfContainsUrls(description)

        val spannableString = SpannableString(description)

        val descriptionSpanTextColor = ContextCompat.getColor(context, R.color.blackColor)

        for (url in urls) {
            val urlString = url.url
            val urlProtocol = url.protocol
            val normalizedUrlProtocol = urlProtocol.toLowerCase(Locale.ENGLISH)
            val normalizedUrlString = urlString.replace(urlProtocol, normalizedUrlProtocol)
            spannableString.setSpan(
                ClickSpan(descriptionSpanTextColor, normalizedUrlString) {
                    callBack?.onDescriptionUrlClick(it)
                },
                url.start,
                url.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        descriptionText.text = spannableString
        // Without LinkMovementMethod the ClickSpans would not receive taps.
        descriptionText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Implemented by the host. Position arguments are the adapter position from PostItem, passed
     * back unchanged.
     */
    interface Callback {
        fun onOverflowClick(view: View, post: Post, position: Int)
        fun onPlayClick(video: Video?)
        fun onPhotoClick(photo: Photo?)
        fun onLikeClick(view: View, post: Post, position: Int)
        fun onCommentsClick(view: View, postId: String, position: Int)
        fun onItemClick(postId: String, position: Int)
        fun onPremiumContainerClick(postId: String, position: Int)
        fun onDescriptionClick(view: View, postId: String)
        fun onEditClick(view: View, post: Post)
        fun onMoreClick(postId: String)
        fun onShareClick(view: View, postId: String)
        fun onSubscribeButtonClick()
        fun onDescriptionUrlClick(url: String)
        fun onBlockedLabelClick(postId: String, post: Post)
    }

    /**
     * Binding input. isContentVisible defaults to false, so the premium gate shows unless the
     * caller opts in.
     */
    data class PostItem(
        val post: Post,
        val position: Int,
        val maxDescriptionLines: Int = Int.MAX_VALUE,
        val isEditAllowed: Boolean = false,
        val isReportAllowed: Boolean = false,
        val isEditVisible: Boolean = false,
        val isContentVisible: Boolean = false,
    )

    /**
     * The label starts transparent. The listener returns true for every touch, so the icon
     * consumes all its events; the flag stops the down, move and up events of one gesture from
     * restarting the animation.
     */
    private fun setupPremiumIconListener() {
        premiumTextLabel.alpha = 0f
        premiumIconLabel.setOnTouchListener { _, _ ->
            if (isAnimatingPremiumIcon.not()) {
                showPremiumTextLabel()
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Example: a label width of 120 animates from 0 to 120 while fading in over 150 ms. When the
     * fade ends, a coroutine waits 2000 ms on the main thread and then calls hidePremiumTextLabel.
     */
    private fun showPremiumTextLabel() {
        isAnimatingPremiumIcon = true
        premiumTextLabel.visibility = VISIBLE
        premiumTextLabel.alpha = 0f
        if (premiumLabelWidth == -1) {
            premiumLabelWidth = premiumTextLabel.width
        }
        premiumTextLabel.animate()
            .alpha(1f)
            .setDuration(150)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(2000)
                        hidePremiumTextLabel()
                    }
                }
            })
        ValueAnimator.ofInt(0, premiumLabelWidth).setDuration(150).apply {
            addUpdateListener {
                // Falls back to 0 if the animated value is not an Int.
                val value = it.animatedValue as? Int ?: 0
                premiumTextLabel.layoutParams.width = value
                premiumTextLabel.requestLayout()
            }
        }.start()
    }

    /**
     * Fades out and shrinks to width 0 over 300 ms. Only at the end of the fade does it become
     * INVISIBLE and clear the flag, which lets the next touch show the label again.
     */
    internal fun hidePremiumTextLabel() {
        premiumTextLabel.animate()
            .alpha(0f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    premiumTextLabel.visibility = INVISIBLE
                    isAnimatingPremiumIcon = false
                }
            })
        ValueAnimator.ofInt(premiumLabelWidth, 0).setDuration(300).apply {
            addUpdateListener {
                val value = it.animatedValue as? Int ?: 0
                premiumTextLabel.layoutParams.width = value
                premiumTextLabel.requestLayout()
            }
        }.start()
    }

    companion object {
        private const val NO_POSITION = -1
        private const val NO_DATE = 0L
        /**
         * Float division, so the result is 0.5625 and not integer 0.
         */
        private const val DEFAULT_THUMBNAIL_RATIO: Float = 9 / 16f
        /**
         * Multiplier that converts the post timestamp from seconds to the milliseconds Date
         * expects.
         */
        private const val TIME_MILLISECONDS = 1000L
    }

}
