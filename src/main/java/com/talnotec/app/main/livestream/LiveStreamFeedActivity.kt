/*
 * Shows a live broadcast: a player fragment for the stream and, below or beside it, a scrolling
 * list of live comments, with an input bar that supports @mentions and, for some users, gifts and
 * an embedded wallet. On start, comment history arrives from FCMDatabaseObserver as one batch of
 * up to 100. After that, single updates are queued in a buffer, and a one-shot timer releases them
 * one at a time, with a delay that shrinks as the queue grows. Stream callbacks such as
 * onBroadcastingNow, onCountDown and the video callbacks switch the screen between streaming and
 * idle layouts by editing ConstraintSets, and a failed video is retried a few times before the
 * stream is treated as ended. The lifecycle methods start and stop the comment listeners, the
 * timers and viewer registration, and a few flags plus the mentioned users are saved in the Bundle
 * and read back in onCreate.
 */
package com.talnotec.app.main.livestream

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.talnotec.app.R
import com.talnotec.app.alphaValue
import com.talnotec.app.belongsToUser
import com.talnotec.app.getDpToPx
import com.talnotec.app.getTAG
import com.talnotec.app.resetTimestamp
import com.talnotec.app.showKeyboard
import com.talnotec.app.data.models.response.homefeed.IUser
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse
import com.talnotec.app.data.models.response.live.Gift
import com.talnotec.app.data.models.response.live.LiveComment
import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse
import com.talnotec.app.databinding.LiveFeedBroadcastActivityBinding
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.fcm.FCMDatabaseObserver
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.comments.data.Mention
import com.talnotec.app.main.livestream.gifts.GiftCallback
import com.talnotec.app.main.livestream.gifts.GiftsFragment
import com.talnotec.app.main.livestream.gifts.embeddedwallet.EmbeddedWalletFragment
import com.talnotec.app.main.livestream.user.ExoPlayerPresenter
import com.talnotec.app.main.livestream.user.ExoPlayerPresenterImpl
import com.talnotec.app.main.livestream.user.ExoPlayerView
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.mentions.MentionsRecyclerViewAdapterGeneric
import com.talnotec.app.main.mentions.UserMentionsPresenter
import com.talnotec.app.main.mentions.UserMentionsProviderImpl
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.widget.Separator
import com.talnotec.app.utility.Constants
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.customviews.CustomTypefaceSpan
import com.talnotec.app.utility.customviews.EditTextOutputControllerWidget
import com.talnotec.app.utility.mentions.MentionsWordTokenizer
import com.talnotec.exoplayer.interfaces.MediaBufferingCallback
import com.talnotec.exoplayer.interfaces.PlayerCallback
import com.talnotec.exoplayer.ui.LivePlayerFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.linkedin.android.spyglass.mentions.MentionSpan
import com.linkedin.android.spyglass.mentions.MentionSpanConfig
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements the player, comment, mention, suggestion and gift callback interfaces so that the
 * providers, tokenizer and fragments created below all report back into this one instance.
 */
class LiveStreamFeedActivity : BaseActivity(),
        PlayerCallback,
        ExoPlayerView,
        LiveCommentPresenter,
        UserMentionsPresenter,
        MediaBufferingCallback,
        MentionsRecyclerViewAdapterGeneric.OnMentionUserItemClickListener,
        QueryTokenReceiver,
        SuggestionsVisibilityManager,
        GiftCallback {

    private val TAG = LiveStreamFeedActivity::class.java.name
    /**
     * Set true in onBroadcastingNow and false in liveStreamEnded; it gates rotation unlocking,
     * video retries, relayout on configuration change and whether handleStreamStatus reaches the
     * base class.
     */
    private var isLivestreamInProgress = false
    /**
     * Starts true and is cleared in onStart and onResume, then set again in onPause; setViewer
     * does nothing while it is true.
     */
    private var isActivityPaused = true
    /**
     * True while the gifts panel is shown; setOrientationLock then keeps the screen in portrait
     * even during a live stream.
     */
    private var areGiftsVisible = false
    /**
     * Counts video retries: retryToConnectIn increments it, and onVideoError stops retrying once
     * it reaches NR_OF_RETRY_ATTEMPTS; it is reset to 0 on play, pause, reconnect and stream end.
     */
    private var retryAttempts = 0
    /**
     * Starts at 0x0, so width > height is false and the player is laid out as a portrait video
     * until onVideoSizeChanged reports the real size.
     */
    private var videoSize = Size(0, 0)
    /**
     * Id of the first fully visible comment, kept across rotation so scrollToLastKnownCommentIndex
     * can put it back at the top; cleared on save when the last comment is visible, so the restore
     * goes to the end instead.
     */
    private var previousTopVisibleCommentId = ""
    /**
     * Comments received but not yet shown; the user's own comments are inserted at index 0 so they
     * are released next, and all others are appended.
     */
    private val commentBuffer = mutableListOf<LiveComment>()
    /**
     * Non-null only while a release is pending; scheduleCommentBufferTimer starts a new timer only
     * when this is null, which is why commentBufferTimerFired nulls it before doing anything else.
     */
    private var commentBufferTimer: Timer? = null
    /**
     * Re-entrancy guard: adjustView returns at once while it is set, and
     * adjustPlayerToFitAvailableSpace skips its work so it does not fight the layout being
     * rebuilt.
     */
    private var isLayoutTransitioning = false
    /**
     * Set by onCountDown and onBroadcastingNow; liveStreamEnded returns early unless it is set and
     * then clears it, so the end-of-stream teardown runs once per stream.
     */
    private var wasLiveStreaming = false
    /**
     * Assigned only in playLiveBroadcast; the isInitialized checks in setViewer, unsetViewer and
     * onVideoError therefore mean that playback has been started at least once.
     */
    private lateinit var streamUrl: String
    /**
     * Posts retryRunnable with a delay; onStop removes any pending retry so it cannot fire after
     * the activity is stopped.
     */
    private var retryHandler: Handler? = Handler()
    /**
     * The pending debounced username search; each new query cancels it before scheduling a
     * replacement, so only the last keystroke within the delay triggers a lookup.
     */
    private var mentionsSearchDelayTimerTask: TimerTask? = null
    /**
     * Periodic timer that refreshes the age labels of visible comments between onResume and
     * onStop.
     */
    private var recyclerViewRefreshTimer: Timer? = null
    private var userMentionPrefix = ""
    /**
     * Users picked for the current draft; at post time they are matched against the mention spans
     * still present in the text, so picks that were deleted are dropped. The list is saved across
     * rotation and cleared after a post.
     */
    private var mentionedUsers = ArrayList<IUser>()
    /**
     * Recent commenters who are not artists or managers, newest first and capped at
     * MAX_NUMBER_OF_DEFAULT_COMMENTERS; they are offered when the user types a bare "@".
     */
    private var commentersToMention = ArrayList<IUser>()

    private val tokenizerConfig = WordTokenizerConfig.Builder()
            .setWordBreakChars(" " + System.getProperty("line.separator"))
            .build()
    /**
     * One layout manager shared by every visibility and scroll query in this class; the same
     * instance is attached to the comments list in setupCommentsAdapter.
     */
    private val commentsLayoutsManager = LinearLayoutManager(this)
    private var mExoPlayerPresenter: ExoPlayerPresenter? = null
    private var liveFragment: LivePlayerFragment? = null
    /**
     * Receives this activity as its presenter, so posting results come back through
     * onLiveCommentPosted and onLiveCommentPostingSentError.
     */
    private val liveCommentProvider = LiveCommentsProviderImpl(this)
    /**
     * Results of username searches come back through onMentionsResult, onEmptyMentionsResult or
     * onFailedToRetrieveMentions.
     */
    private val userMentionsProvider = UserMentionsProviderImpl(this)
    lateinit var commentsRecyclerViewAdapter: LiveCommentsAdapter
    lateinit var bindingLive: LiveFeedBroadcastActivityBinding
    /**
     * True after restoring from a rotation that happened while live; the layout-change listener
     * consumes it once to skip one compensating scroll.
     */
    private var performedScreenRotation = false
    /**
     * Set when the wallet had to be hidden after the fragment state was saved; onResume then
     * performs the pop that could not be done earlier.
     */
    private var shouldDismissWallet = false
    /**
     * Starts true; presentNewComment sets it false, and recyclerViewRefreshTimerFired returns at
     * once while it is false.
     */
    var shouldRefreshCommentAges = true
    /**
     * True while the "no live video" banner is fading in or being held, so
     * showNoLiveVideoBannerIfNeeded does not start a second one.
     */
    private var showingNoLivestreamBanner = false
    /**
     * Set in onStart and cleared by the first batch callback or by onStop, so a repeated or late
     * batch delivery is ignored.
     */
    private var shouldFireBatchCommentListener = false
    /**
     * Looked up from the layout the first time showGiftsFragment runs, then reused.
     */
    private var giftsFragment: GiftsFragment? = null

    /**
     * Lazy, so the drawable is loaded only once a context is usable; the gray and light-gray
     * separators are swapped on the list when streaming starts and ends.
     */
    private val graySeparator by lazy { Separator(ContextCompat.getDrawable(this, R.drawable.separator)) }
    private val lightGraySeparator by lazy { Separator(ContextCompat.getDrawable(this, R.drawable.separator_light_gray)) }
    /**
     * One timer thread shared by all debounced mention searches; it is cancelled in onDestroy.
     */
    private val mentionsSearchDelayTimer = Timer()
    /**
     * Allows the "no live video" banner to be shown once; it is cleared when the banner shows or
     * when any stream event arrives, and it is saved across rotation.
     */
    private var shouldShowNoLiveBanner = true
    /**
     * Keywords of the latest "@" query; the delayed search reads it when it fires, and
     * getCleanMentionPrefix uses it to decide whether the artist entry matches.
     */
    private var mentionsLatestUsername = ""
    /**
     * Prevents duplicate set and unset calls to the presenter; it is saved across rotation and
     * cleared in liveStreamEnded.
     */
    private var isViewerSet = false

    companion object {

        private const val NUMBER_OF_LAST_COMMENTS_TO_FETCH = 100
        private const val MAX_NUMBER_OF_DEFAULT_COMMENTERS = 150
        /**
         * With 3 attempts 5 s apart, a stream that keeps failing is treated as ended on the fourth
         * error, about 15 s after the first.
         */
        private const val RETRY_TO_PLAY_DELAY_MS = 5000L
        private const val NR_OF_RETRY_ATTEMPTS = 3

        /**
         * Bundle keys for the state written in onSaveInstanceState and read back in
         * readScreenRotationData.
         */
        private const val KEY_PERFORMED_SCREEN_ROTATION = "performed_screen_rotation"
        private const val KEY_LAST_VISIBLE_COMMENT_ID = "last_visible_comment_id"
        private const val KEY_SHOULD_SHOW_NO_LIVE_BANNER = "should_show_no_live_banner"
        private const val KEY_IS_VIEWER_SET = "is_viewer_set"
        private const val KEY_MENTIONED_USERS = "mentioned_users"
    }

    /**
     * The send button is enabled only when online and the text is valid. The gift button depends
     * on the text: with empty text it only needs connectivity, otherwise it follows the send
     * state. For example, when online with empty text, send is grey but gifts stay enabled.
     */
    private fun handleSendButtonValidation(isValid: Boolean) {
        val isEnabled = Utils.isConnectedToInternet() && isValid
        val backgroundColor = ContextCompat.getColor(this, if (isEnabled) R.color.artistBaseColor else R.color.grayColor)
        bindingLive.liveFeedCommentInputBar.createCommentButton.setEnabled(isEnabled)
        bindingLive.liveFeedCommentInputBar.createCommentButton.setBackgroundColor(backgroundColor)
        if (bindingLive.liveFeedCommentInputBar.createCommentEditText.text.isNullOrEmpty()) {
            enableGiftsButton(Utils.isConnectedToInternet())
        } else {
            enableGiftsButton(isEnabled)
        }
    }

    private fun enableGiftsButton(enable: Boolean) {
        bindingLive.liveFeedCommentInputBar.giftButton.setEnabled(enable)
        bindingLive.liveFeedCommentInputBar.giftButton.setBackgroundColor(ContextCompat.getColor(this, if (enable) R.color.artistBaseColor else R.color.grayColor))
    }

    /**
     * Maps each mention span in the input back to a user in mentionedUsers by username; a span
     * with no match is skipped, and the same user mentioned twice appears twice.
     */
    private fun findMentionedUsers(): List<IUser> {
        val mentionSpans = bindingLive.liveFeedCommentInputBar.createCommentEditText.mentionsText.mentionSpans
        val users = ArrayList<IUser>()
        for (span in mentionSpans) {
            val mentionText = span.mention.suggestiblePrimaryText
            //strip the leading '@' and the trailing space
            val username = mentionText.substring(1, mentionText.length - 1)
            for (user in mentionedUsers) {
                if (username == user.username) {
                    users.add(user)
                    break
                }
            }
        }
        return users
    }

    /**
     * Keeps the order of the users passed in, so the ids follow the order of the mention spans.
     */
    private fun findMentionedUsersIds(mentionedUsers: List<IUser>): List<String> {
        val ids = ArrayList<String>()
        for (user in mentionedUsers) {
            ids.add(user.id)
        }
        return ids
    }

    /**
     * Copies the text, adds a bold typeface span over every mention span and sets it back; setText
     * replaces the content and moves the cursor, which is why onUserSelected calls
     * updateCursorPosition right after.
     */
    private fun updateUserMentionsFont() {
        val font = ResourcesCompat.getFont(this, R.font.roboto_font_bold)
        val builder = SpannableStringBuilder(bindingLive.liveFeedCommentInputBar.createCommentEditText.text)
        val spans = builder.getSpans(0, builder.length, MentionSpan::class.java)
        for (span in spans) {
            val spanStart = builder.getSpanStart(span)
            val spanEnd = builder.getSpanEnd(span)
            builder.setSpan(CustomTypefaceSpan(font), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        bindingLive.liveFeedCommentInputBar.createCommentEditText.setText(builder)
    }

    private fun updateCursorPosition(oldCursorPosition: Int, mentionedUsername: String) {
        var newCursorPosition = oldCursorPosition + mentionedUsername.length - userMentionPrefix.length
        val textLength = bindingLive.liveFeedCommentInputBar.createCommentEditText.text.length
        if (newCursorPosition >= textLength) {
            newCursorPosition = textLength
        }
        if (newCursorPosition >= 0) {
            Selection.setSelection(bindingLive.liveFeedCommentInputBar.createCommentEditText.text, newCursorPosition)
        }
        userMentionPrefix = ""
    }

    /**
     * Receives validity and length events from the input widget once setTextController registers
     * it; it drives the send button and the remaining-characters counter.
     */
    private val textController = object : EditTextOutputControllerWidget.TextControlEventDispatcher {
        override fun validateSendButton() {
            handleSendButtonValidation(true)
        }

        override fun invalidateSendButton() {
            handleSendButtonValidation(false)
        }

        override fun onBackPressed() {
            // not applicable
        }

        override fun displayColoredCounter() {
            bindingLive.liveFeedCommentInputBar.inputTextCharsLeft.setTextColor(ContextCompat.getColor(this@LiveStreamFeedActivity, R.color.redColor))
        }

        override fun displayStandardCounterColor() {
            bindingLive.liveFeedCommentInputBar.inputTextCharsLeft.setTextColor(ContextCompat.getColor(this@LiveStreamFeedActivity, android.R.color.tab_indicator_text))
        }

        override fun showCounter() {
            bindingLive.liveFeedCommentInputBar.inputTextCharsLeft.visibility = View.VISIBLE
        }

        override fun hideCounter() {
            bindingLive.liveFeedCommentInputBar.inputTextCharsLeft.visibility = View.GONE
        }

        override fun characterCount(currentTextLength: Int) {
            // Remaining characters: with a limit of N and 150 typed, the counter shows N - 150.
            val charsLeft = Constants.LIVE_COMMENTS_CONTENT_INPUT_MAX_LENGTH - currentTextLength
            bindingLive.liveFeedCommentInputBar.inputTextCharsLeft.text = charsLeft.toString()
        }
    }

    /**
     * Upper-cased with the English locale so the title's casing does not depend on the device
     * language.
     */
    override fun getToolbarTitle() = resources.getString(R.string.item_live_broadcast).toUpperCase(Locale.ENGLISH)

    /**
     * Creates the presenter first, then inflates this screen into the base activity's container,
     * so every later step can reach bindingLive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mExoPlayerPresenter = ExoPlayerPresenterImpl(this)
        bindingLive = DataBindingUtil.inflate(layoutInflater, R.layout.live_feed_broadcast_activity, binding.fragmentContainer2, true)
        // Finds the gifts fragment, registers this activity as its callback and hides it, so the
        // panel starts closed even when gifts are not offered.
        showGiftsFragment(false)
        // Gifts are offered only when in-app purchasing is enabled and the current user is neither
        // an artist nor a manager.
        val shouldShowGifts = if (mEnvironmentProvider.hasInAppEnabled(this) && !UserDetails.getInstance().isArtistOrManager()) {
            true
        } else {
            false
        }
        if (shouldShowGifts) {
            //calculate height of gifts fragment based on number of rows
            val numberOfRows = WalletManager.availableGifts.size / Constants.GIFTS_PER_ROW
            // Each cell is (screen width - 16dp) / GIFTS_PER_ROW wide plus GIFTS_ADDITIONAL_SIZE;
            // the cell size times the rows, plus 120dp for the panel's own chrome, sets the
            // container height.
            val height = ((Utils.getScreenWidth() - 16.getDpToPx()) / Constants.GIFTS_PER_ROW + Constants.GIFTS_ADDITIONAL_SIZE) * numberOfRows + 120.getDpToPx()
            bindingLive.giftsFragmentContainer.layoutParams.height = height
            // The tappable backdrop fills the screen above the panel and overlaps it by 20dp; a
            // tap on it closes the gifts or wallet.
            bindingLive.giftsBackgroundTappableView.layoutParams.height = Utils.getScreenHeight() - height + 20.getDpToPx()
            bindingLive.giftsBackgroundTappableView.setOnClickListener {
                if (isGiftsOrWalletVisible()) {
                    dismissGiftsFragment()
                }
            }

            bindingLive.liveFeedCommentInputBar.giftButton.setOnClickListener {
                // Toggles the panel: it opens unless the gifts fragment is currently visible.
                showGiftsFragment(!(giftsFragment?.isVisible == true))
            }

            bindingLive.liveFeedCommentInputBar.giftButton.visibility = View.VISIBLE
            findViewById<View>(R.id.giftButtonText).visibility = View.VISIBLE
        }
        // The player fragment stays hidden until playLiveBroadcast shows it and starts playback.
        liveFragment = supportFragmentManager.findFragmentById(R.id.liveFeedPlayer) as LivePlayerFragment?
        liveFragment?.let { supportFragmentManager.beginTransaction().hide(it).commit() }
        setUpSystemUiVisibilityChangeListener()
        setupCommentsAdapter()
        setupCommentsScrollListener()
        setCommentPostingClickListener()
        setUpCreateLiveCommentController()
        configureCommentInputText()
        binding.homeFeedDrawerLayout.findViewById<AppCompatTextView>(R.id.live_stream_will_begin_text_view).isClickable = false
        // Restores the saved flags before the layout-change listener below can run, since that
        // listener reads performedScreenRotation.
        readScreenRotationData(savedInstanceState)
        //Scrolling handler
        bindingLive.liveFeedRecyclerView.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val isNearlyAtTheBottom = commentsLayoutsManager.findLastVisibleItemPosition() <= commentsRecyclerViewAdapter.itemCount - 2
            // This listener keeps the list anchored when its bounds change, for example when the
            // keyboard opens or the screen rotates. isNearlyAtTheBottom is true when the last item
            // is not visible: with 20 items, a last visible position of 18 gives true and 19 gives
            // false. When the bottom edge rises, the list scrolls down by the lost height.
            if (bottom < oldBottom) {
                bindingLive.liveFeedRecyclerView.scrollBy(0, oldBottom - bottom)
            } else if (bottom > oldBottom && isNearlyAtTheBottom) {
                bindingLive.liveFeedRecyclerView.scrollBy(0, oldBottom - bottom)
            }

            // When the top edge moves down, one compensating scroll is skipped right after a
            // rotation restore if the last item is off screen; otherwise the list scrolls by the
            // delta.
            if (top > oldTop) {
                if (isNearlyAtTheBottom && performedScreenRotation) {
                    performedScreenRotation = false
                } else {
                    bindingLive.liveFeedRecyclerView.scrollBy(0, top - oldTop)
                }
            } else if (top < oldTop) {
                if (performedScreenRotation) {
                    performedScreenRotation = false
                } else if (isNearlyAtTheBottom) {
                    bindingLive.liveFeedRecyclerView.scrollBy(0, top - oldTop)
                }
            }
        }
        bindingLive.liveFeedCloseButton.setOnClickListener {
            onIconClick()
        }
    }

    /**
     * After the base handling, the music indicator gets the extended bottom margin; the as? cast
     * leaves it untouched when its layout params are not FrameLayout.LayoutParams.
     */
    override fun setMusicGifVisibility(isVisible: Boolean) {
        super.setMusicGifVisibility(isVisible)
        (binding.musicPlayingContainer.layoutParams as? FrameLayout.LayoutParams)?.bottomMargin = resources.getDimension(R.dimen.music_playing_image_extended_padding).toInt()
    }

    /**
     * Requests the last NUMBER_OF_LAST_COMMENTS_TO_FETCH comments once. The update listener is
     * attached only after that batch or its error has been handled, so live updates follow the
     * history, and containsComment skips any overlap between the two.
     */
    private fun fetchOldLiveComments() {
        FCMDatabaseObserver.getInstance().attachSingleListenerForLiveComments(NUMBER_OF_LAST_COMMENTS_TO_FETCH, object : FCMDatabaseObserver.InitialLiveCommentsListener {
            override fun onLiveCommentsReceived(liveComments: List<LiveComment>?) {
                if (!shouldFireBatchCommentListener) {
                    return
                }

                shouldFireBatchCommentListener = false
                // A null list is treated as empty, so the update listener is still attached below.
                commentsRecyclerViewAdapter.addAll(liveComments ?: emptyList(), true)
                if (!liveComments.isNullOrEmpty()) {
                    bindingLive.liveFeedRecyclerView.scrollToPosition(commentsRecyclerViewAdapter.itemCount - 1)

                    // Each owner is moved to the front of the mention candidates in turn, so the
                    // owner of the last comment in this list ends up first.
                    liveComments.forEach { comment ->
                        comment.owner.let { updateInitialMentionsList(it) }
                    }
                }

                initializeNewCommentListener()
                // Runs after the batch has been added, so a comment id remembered before rotation
                // can now be found in the adapter.
                scrollToLastKnownCommentIndex()
            }

            // On a read error no history is shown, but live updates are still subscribed.
            override fun onLiveCommentsReadError(exception: Exception?) {
                if (!shouldFireBatchCommentListener) {
                    return
                }

                shouldFireBatchCommentListener = false
                initializeNewCommentListener()
            }
        })
    }

    /**
     * New comments are not shown at once: they go into commentBuffer and are released by the
     * buffer timer, with the user's own comments moved ahead of the others.
     */
    private fun initializeNewCommentListener() {
        FCMDatabaseObserver.getInstance().attachUpdatesListenerForLiveComments(1) {
            //Do not add comment if already added to adapter
            if (commentsRecyclerViewAdapter.containsComment(it)) {
                return@attachUpdatesListenerForLiveComments
            }

            if (it.belongsToUser) {
                commentBuffer.add(0, it)
            } else {
                commentBuffer.add(it)
            }
            scheduleCommentBufferTimer()
        }
    }

    /**
     * Without a Bundle (first launch) the defaults apply: no rotation, no remembered comment,
     * banner allowed, viewer not set and no mentioned users.
     */
    private fun readScreenRotationData(savedInstanceState: Bundle?) {
        performedScreenRotation = savedInstanceState?.getBoolean(KEY_PERFORMED_SCREEN_ROTATION) ?: false
        previousTopVisibleCommentId = savedInstanceState?.getString(KEY_LAST_VISIBLE_COMMENT_ID) ?: ""
        shouldShowNoLiveBanner = savedInstanceState?.getBoolean(KEY_SHOULD_SHOW_NO_LIVE_BANNER) ?: true
        isViewerSet = savedInstanceState?.getBoolean(KEY_IS_VIEWER_SET) ?: false
        // A missing list or one of a different type falls back to an empty ArrayList.
        @Suppress("UNCHECKED_CAST")
        mentionedUsers = savedInstanceState?.getParcelableArrayList<Parcelable>(KEY_MENTIONED_USERS) as? ArrayList<IUser> ?: ArrayList()
    }

    /**
     * Schedules one delayed release only when none is pending; the delay comes from the buffer
     * size at the moment of scheduling, and each fire schedules the next.
     */
    private fun scheduleCommentBufferTimer() {
        if (commentBufferTimer == null) {
            commentBufferTimer = Timer("CommentBufferTimer", false)
            commentBufferTimer?.schedule(object : TimerTask() {

                override fun run() {
                    this@LiveStreamFeedActivity.commentBufferTimerFired()
                }
            }, calculateCommentsInterval())
        }
    }

    /**
     * Called from onStop: cancels the pending release and drops queued comments, which are not
     * shown later.
     */
    private fun clearCommentBuffer() {
        commentBufferTimer?.cancel()
        commentBufferTimer = null
        commentBuffer.clear()
    }

    /**
     * Runs on the timer thread and moves to the main thread before touching views or the buffer.
     * It clears the timer reference first so scheduleCommentBufferTimer can start the next one.
     * The timestamp of each released comment is reset, so its age counts from when it is shown.
     * The chain stops when the buffer is empty.
     */
    private fun commentBufferTimerFired() {
        GlobalScope.launch(Dispatchers.Main) {
            commentBufferTimer = null
            if (commentBuffer.isEmpty()) {
                return@launch
            }

            val comment = commentBuffer.removeAt(0)
            comment.resetTimestamp()
            presentNewComment(comment)

            scheduleCommentBufferTimer()
        }
    }

    /**
     * Auto-scrolls when the last comment was already visible or the new comment is the user's own.
     * Only gift comments are marked to animate, and only when auto-scrolling with no mention list
     * showing. A fresh item animator carrying the comment is installed before the add, so the
     * insertion uses it.
     */
    private fun presentNewComment(comment: LiveComment) {
        shouldRefreshCommentAges = false
        val shouldAutoScrollList = isLastCommentVisible() || comment.belongsToUser
        if (!commentsRecyclerViewAdapter.isShowingMentions && shouldAutoScrollList) {
            // Outside this branch shouldAnimate keeps whatever value the comment already had.
            comment.shouldAnimate = (comment.gift != null)
        }
        bindingLive.liveFeedRecyclerView.itemAnimator = LiveStreamFeedActivityPresentNewCommentClosure(comment, this)
        commentsRecyclerViewAdapter.add(comment)

        comment.owner.let { updateInitialMentionsList(it) }

        if (!commentsRecyclerViewAdapter.isShowingMentions && shouldAutoScrollList) {
            commentsLayoutsManager.scrollToPosition(commentsRecyclerViewAdapter.itemCount - 1)
        }
    }

    /**
     * The delay is ceil(1000 / (n / 10)) = ceil(10000 / n) ms, clamped to 500–1000. For example, 5
     * queued gives 2000, clamped to 1000; 15 gives 667; 30 gives 334, raised to 500. An empty
     * buffer gives 0, so the timer fires at once, finds nothing and stops the chain.
     */
    private fun calculateCommentsInterval(): Long {
        var interval = 0.0
        if (commentBuffer.size > 0) {
            interval = ceil(1_000.0 / (commentBuffer.size / 10.0))
            if (interval < 500) {
                interval = 500.0
            } else if (interval > 1_000) {
                interval = 1_000.0
            }
        }
        return interval.toLong()
    }

    /**
     * Cancels any previous timer, then fires after one TIME_BETWEEN_LIVE_COMMENT_REFRESH period
     * and repeats at that period.
     */
    private fun startRecyclerViewRefreshTimer() {
        stopRecyclerViewRefreshTimer()
        recyclerViewRefreshTimer = Timer("RecyclerViewRefreshTimer", false)
        recyclerViewRefreshTimer?.schedule(object : TimerTask() {

            override fun run() {
                this@LiveStreamFeedActivity.recyclerViewRefreshTimerFired()
            }
        },
                Constants.TIME_BETWEEN_LIVE_COMMENT_REFRESH,
                Constants.TIME_BETWEEN_LIVE_COMMENT_REFRESH)
    }

    private fun stopRecyclerViewRefreshTimer() {
        recyclerViewRefreshTimer?.cancel()
        recyclerViewRefreshTimer = null
    }

    /**
     * The flags are checked on the timer thread. Only then does the work move to the main thread,
     * where the visible rows get a fresh date label. The scrollbar is hidden for 100 ms around the
     * update.
     */
    private fun recyclerViewRefreshTimerFired() {
        if (!shouldRefreshCommentAges || commentsRecyclerViewAdapter.isShowingMentions) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            val firstCommentIndex = commentsLayoutsManager.findFirstVisibleItemPosition()
            val lastCommentIndex = commentsLayoutsManager.findLastVisibleItemPosition()
            bindingLive.liveFeedRecyclerView.isVerticalScrollBarEnabled = false
            (firstCommentIndex..lastCommentIndex).forEach { index ->
                (bindingLive.liveFeedRecyclerView.findViewHolderForAdapterPosition(index) as? LiveCommentsAdapter.LiveCommentViewHolder)?.setDate(commentsRecyclerViewAdapter.getCommentAt(index).getTs())
            }
            delay(100)
            bindingLive.liveFeedRecyclerView.isVerticalScrollBarEnabled = true
        }
    }

    /**
     * The first visible comment is recorded before the Bundle is written, so the saved id matches
     * the current scroll. The rotation flag is saved as true only while a stream is in progress.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        rememberFirstVisibleCommentId()
        if (isLivestreamInProgress) {
            outState.putBoolean(KEY_PERFORMED_SCREEN_ROTATION, true)
        } else {
            outState.putBoolean(KEY_PERFORMED_SCREEN_ROTATION, false)
        }

        // When the newest comment is on screen, the remembered id is dropped so the restore
        // scrolls to the end rather than to an older comment.
        if (isLastCommentVisible()) {
            previousTopVisibleCommentId = ""
        }
        outState.putString(KEY_LAST_VISIBLE_COMMENT_ID, previousTopVisibleCommentId)
        outState.putBoolean(KEY_SHOULD_SHOW_NO_LIVE_BANNER, shouldShowNoLiveBanner)
        outState.putBoolean(KEY_IS_VIEWER_SET, isViewerSet)
        // The cast yields null when the list is not an ArrayList<Parcelable>, and nothing is
        // stored then.
        @Suppress("UNCHECKED_CAST")
        outState.putParcelableArrayList(KEY_MENTIONED_USERS, mentionedUsers as? ArrayList<Parcelable>)
    }

    /**
     * Wires the adapter to the shared layout manager and turns off change animations, so an item
     * that is updated in place is redrawn without a cross-fade. This screen also receives clicks
     * on mention rows.
     */
    private fun setupCommentsAdapter() {
        commentsRecyclerViewAdapter = LiveCommentsAdapter()
        bindingLive.liveFeedRecyclerView.layoutManager = commentsLayoutsManager
        bindingLive.liveFeedRecyclerView.adapter = commentsRecyclerViewAdapter
        (bindingLive.liveFeedRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        bindingLive.liveFeedRecyclerView.addItemDecoration(graySeparator)
        commentsRecyclerViewAdapter.onMentionUserItemClickListener = this
    }

    /**
     * The scrollbar fades only when the newest comment is fully visible and stays shown while the
     * user has scrolled back.
     */
    private fun setupCommentsScrollListener() {
        bindingLive.liveFeedRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //at the end of the list
                if (isLastCommentVisible(true)) {
                    recyclerView.setScrollbarFadingEnabled(true)
                } else {
                    bindingLive.liveFeedRecyclerView.setScrollbarFadingEnabled(false)
                }
            }
        })
    }

    /**
     * Compares the last visible position with commentCount - 1; with no comments both sides are -1
     * (NO_POSITION), so it returns true.
     */
    private fun isLastCommentVisible(completeVisible: Boolean = false) = findLastVisibleCommentIndex(completeVisible) == commentsRecyclerViewAdapter.commentCount - 1

    private fun findLastVisibleCommentIndex(completeVisible: Boolean = false) = if (completeVisible) {
        commentsLayoutsManager.findLastCompletelyVisibleItemPosition()
    } else {
        commentsLayoutsManager.findLastVisibleItemPosition()
    }

    /**
     * Returns null when no item is completely visible, for example when a single comment taller
     * than the list fills it.
     */
    private fun findFirstVisibleComment(): LiveComment? {
        commentsLayoutsManager.findFirstCompletelyVisibleItemPosition().let { visibleCommentIndex ->
            if (visibleCommentIndex != RecyclerView.NO_POSITION) {
                return commentsRecyclerViewAdapter.getCommentAt(visibleCommentIndex)
            }

            return null
        }
    }

    private fun setCommentPostingClickListener() {
        bindingLive.liveFeedCommentInputBar.createCommentButton.setOnClickListener {
            postComment()
        }
    }

    /**
     * Gift posts (non-null giftId) skip the subscription check and may have empty text; text posts
     * need non-blank content. The input is cleared and disabled until onLiveCommentPosted or the
     * error callback re-enables it. When offline only a toast is shown and the draft is kept.
     */
    private fun postComment(giftId: Int? = null) {
        Utils.hideSoftInput(this)
        if (giftId == null && Utils.shouldShowSubscriptionScreen(canAllFanUsersPost())) {
            NavigationRouter.goToSubscriptionActivity(this)
            return
        }

        if (Utils.isConnectedToInternet()) {
            val comment = bindingLive.liveFeedCommentInputBar.createCommentEditText.text.toString()
            if (comment.trim().isNotEmpty() || giftId != null) {
                // Mention ids are gathered before the text is cleared, because findMentionedUsers
                // reads the spans from the input.
                val mentionedUsersIds = findMentionedUsersIds(findMentionedUsers())
                liveCommentProvider.postLiveComment(comment.trim(), mentionedUsersIds, giftId)
                bindingLive.liveFeedCommentInputBar.createCommentEditText.setText("")
                bindingLive.liveFeedCommentInputBar.createCommentEditText.isEnabled = false
                bindingLive.liveFeedCommentInputBar.sendProgress.visibility = View.VISIBLE
                mentionedUsers.clear()
            }
        } else {
            Toast.makeText(this, Utils.getStringValue(R.string.no_internet_connection_message, this), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Routes mention queries to onQueryReceived and suggestion visibility to this activity, so
     * suggestions appear in the comments list rather than in a separate view.
     */
    private fun configureCommentInputText() {
        bindingLive.liveFeedCommentInputBar.createCommentEditText.setQueryTokenReceiver(this)
        bindingLive.liveFeedCommentInputBar.createCommentEditText.setSuggestionsVisibilityManager(this)
        bindingLive.liveFeedCommentInputBar.createCommentEditText.setTokenizer(MentionsWordTokenizer(tokenizerConfig))
        val config = MentionSpanConfig.Builder()
                .setMentionTextBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
                .setMentionTextColor(ContextCompat.getColor(this, R.color.black))
                .setSelectedMentionTextColor(ContextCompat.getColor(this, android.R.color.white))
                .setSelectedMentionTextBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_blue_light))
                .build()
        bindingLive.liveFeedCommentInputBar.createCommentEditText.setMentionSpanConfig(config)
    }

    /**
     * Registers textController with the maximum comment length; onNetworkStateChanged calls the
     * same setter again after reconnecting.
     */
    private fun setUpCreateLiveCommentController() {
        bindingLive.liveFeedCommentInputBar.createCommentEditText.setTextController(textController, Constants.LIVE_COMMENTS_CONTENT_INPUT_MAX_LENGTH)
    }

    /**
     * The flag is set before the fetch, so the batch callback is accepted; the activity counts as
     * not paused from this point.
     */
    override fun onStart() {
        isActivityPaused = false
        super.onStart()
        shouldFireBatchCommentListener = true
        fetchOldLiveComments()
    }

    /**
     * Starts the age refresh and performs any wallet pop that was deferred while state was saved.
     */
    override fun onResume() {
        isActivityPaused = false
        super.onResume()
        startRecyclerViewRefreshTimer()
        if (shouldDismissWallet) {
            shouldDismissWallet = false
            hideEmbeddedWallet()
        }
    }

    /**
     * Unregisters as a viewer and resets retries; onResume does not register again, so
     * registration happens on the next stream event.
     */
    override fun onPause() {
        super.onPause()
        isActivityPaused = true
        Utils.hideSoftInput(this)
        retryAttempts = 0
        unsetViewer()
    }

    /**
     * Stops everything started in onStart and onResume: the timers, any pending retry, queued
     * comments and both database listeners.
     */
    override fun onStop() {
        super.onStop()
        stopRecyclerViewRefreshTimer()
        retryHandler?.removeCallbacks(retryRunnable)
        clearCommentBuffer()
        shouldFireBatchCommentListener = false
        FCMDatabaseObserver.getInstance().removeBatchListenerForComments()
        FCMDatabaseObserver.getInstance().removeUpdatesListenerForComments()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A cancelled java.util.Timer cannot schedule again, so no mention search may be started
        // after this point.
        mentionsSearchDelayTimer.cancel()
    }

    /**
     * The order of steps matters. The layout switches to streaming first. The fragment is shown
     * with commitNow so it is attached before play is called. The banner is hidden before viewer
     * registration. A null stream URL becomes an empty string.
     */
    override fun playLiveBroadcast() {
        shouldShowNoLiveBanner = false
        setLiveStreamEnded(false)
        retryAttempts = 0
        streamUrl = LiveStreamManager.streamURL ?: ""
        adjustView(isStreaming = true)
        liveFragment?.let {
            supportFragmentManager.beginTransaction().show(it).commitNow()
            it.play(streamUrl)
        }
        hideLiveStreamBanner()
        setViewer()
    }

    /**
     * Registers as a viewer already during the countdown, before any stream URL exists;
     * LiveStreamManager.isCounting satisfies the guard in setViewer.
     */
    override fun onCountDown() {
        super.onCountDown()
        shouldShowNoLiveBanner = false
        wasLiveStreaming = true
        setViewer()
    }

    /**
     * Marks the stream as active before calling playLiveBroadcast, so adjustView unlocks rotation
     * and video errors are retried.
     */
    override fun onBroadcastingNow() {
        shouldShowNoLiveBanner = false
        isLivestreamInProgress = true
        wasLiveStreaming = true
        hideLiveStreamBanner()
        playLiveBroadcast()
    }

    /**
     * Skips registration while paused, when already registered, or when there is neither a
     * countdown nor a stream that has been played.
     */
    private fun setViewer() {
        if (isActivityPaused || isViewerSet || (!LiveStreamManager.isCounting && !::streamUrl.isInitialized)) {
            return
        }

        isViewerSet = true
        mExoPlayerPresenter?.setViewer()
    }

    /**
     * Mirrors setViewer: it unregisters only after a registration, under the same
     * countdown-or-played condition.
     */
    private fun unsetViewer() {
        if (!isViewerSet || (!LiveStreamManager.isCounting && !::streamUrl.isInitialized)) {
            return
        }

        isViewerSet = false
        mExoPlayerPresenter?.unsetViewer()
    }

    /**
     * In landscape, back leaves at once. In portrait it closes one layer per press, in this order:
     * drawer, mention suggestions, gifts panel, embedded wallet, and then the screen itself.
     */
    override fun onBackPressed() {
        if (!isPortraitMode()) {
            super.onBackPressed()
            onBackPressedInternal()
            return
        }

        if (navigationDrawerFragment.isNavigationDrawerOpen) {
            navigationDrawerFragment.closeDrawer()
            return
        }

        if (commentsRecyclerViewAdapter.isShowingMentions) {
            commentsRecyclerViewAdapter.isShowingMentions = false
            return
        }

        if (giftsFragment?.isVisible == true) {
            dismissGiftsFragment()
            return
        }

        val walletFragment = supportFragmentManager.findFragmentByTag(EmbeddedWalletFragment.getTAG())
        if (walletFragment != null && walletFragment.isVisible) {
            hideEmbeddedWallet()
            return
        }

        super.onBackPressed()
        onBackPressedInternal()
    }

    /**
     * Finishes after the base handling, so leaving the screen does not rely on the back stack.
     */
    override fun onBackPressedInternal() {
        super.onBackPressedInternal()
        finish()
    }

    /**
     * Runs once per stream because of the wasLiveStreaming guard. It clears the stream state and
     * locks portrait at once. After 500 ms it restores the idle layout and releases the player.
     * commitAllowingStateLoss lets the hide go through even if state was saved in the meantime.
     */
    fun liveStreamEnded() {
        if (!wasLiveStreaming) {
            return
        }

        wasLiveStreaming = false
        isViewerSet = false
        setOrientationLock(true)
        performedScreenRotation = false
        isLivestreamInProgress = false
        GlobalScope.launch(Dispatchers.Main) {
            //hide the player after a short delay
            delay(500)
            adjustView(isStreaming = false)
            liveFragment?.let {
                it.releasePlayer()
                supportFragmentManager.beginTransaction().hide(it).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Rotation is unlocked only when unlocking while a stream is live and gifts are hidden; every
     * other case, such as gifts open during a stream, forces portrait.
     */
    private fun setOrientationLock(locked: Boolean) {
        requestedOrientation = if (!locked && isLivestreamInProgress && !areGiftsVisible) {
            ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * The toolbar is shown only when the system bars are not hidden and no live stream is playing;
     * otherwise it stays gone.
     */
    private fun setUpSystemUiVisibilityChangeListener() {
        val decorView: View = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && !(LiveStreamManager.broadcastingNow && isLivestreamInProgress)) {
                binding.toolbarLayout.visibility = View.VISIBLE
            } else {
                binding.toolbarLayout.visibility = View.GONE
            }
        }
    }

    /**
     * The attempt is counted when the retry is scheduled, not when it runs, so a retry pending
     * when a second error arrives still counts.
     */
    private fun retryToConnectIn(milliSeconds: Long) {
        retryAttempts++
        retryHandler?.postDelayed(retryRunnable, milliSeconds)
    }

    /**
     * Replays the last stream URL; onStop removes it if it is still pending.
     */
    private val retryRunnable = Runnable {
        liveFragment?.play(streamUrl)
    }

    private fun isPortraitMode() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    private fun hideKeyboard() {
        Utils.hideSoftInput(this)
        bindingLive.liveFeedCommentInputBar.createCommentEditText.clearFocus()
    }

    /**
     * Entering full screen uses sticky immersive mode from KitKat on and low-profile mode before
     * it; leaving keeps only LAYOUT_STABLE, which clears the hide flags.
     */
    private fun toggleFullScreen(fullscreen: Boolean) {
        if (fullscreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
            }
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * When offline, the text watcher is detached, send and gifts are disabled and the stream is
     * ended. When back online, the controller is reattached, send stays disabled for blank text,
     * retries start from zero, and playback resumes if a broadcast with a URL is in progress.
     */
    override fun onNetworkStateChanged(connected: Boolean) {
        super.onNetworkStateChanged(connected)
        if (!connected) {
            bindingLive.liveFeedCommentInputBar.createCommentEditText.removeTextWatcherFromEditTextOutput()
            handleSendButtonValidation(false)
            liveStreamEnded()
            enableGiftsButton(false)
        } else {
            enableGiftsButton(true)
            bindingLive.liveFeedCommentInputBar.createCommentEditText.setTextController(textController, Constants.LIVE_COMMENTS_CONTENT_INPUT_MAX_LENGTH)
            if (bindingLive.liveFeedCommentInputBar.createCommentEditText.text.trim().isEmpty()) {
                handleSendButtonValidation(false)
            }

            retryAttempts = 0
            if (LiveStreamManager.broadcastingNow && !LiveStreamManager.streamURL.isNullOrBlank()) {
                onBroadcastingNow()
            }
        }
    }

    override fun onNoNetwork() {
        Toast.makeText(this, R.string.banner_no_internet_connection, Toast.LENGTH_SHORT).show()
    }

    override fun onMediaInfoVideoBufferingStart() {
        //No op.
    }

    /**
     * Buffering that starts after the stream is flagged as ended is treated as the end of the
     * stream.
     */
    override fun onMediaInfoBufferingStart() {
        if (getLiveStreamEnded()) {
            retryAttempts = 0
            liveStreamEnded()
        }
    }

    override fun onMediaInfoBufferingEnd() {
        //No op.
    }

    override fun onMediaPrepared() {
        // Not applicable
    }

    override fun onGetInitStreamCompleted(response: AlreadyInitiatedStreamResponse) {
        // Not applicable
    }

    override fun onGetInitStreamError(error: String) {
        // Not applicable
    }

    /**
     * The draft is discarded and an error dialog is shown; a null message falls back to the
     * insufficient-rights text. The message is also logged to Crashlytics.
     */
    override fun onLiveCommentPostingSentError(errorMessage: String?) {
        bindingLive.liveFeedCommentInputBar.sendProgress.visibility = View.GONE
        bindingLive.liveFeedCommentInputBar.createCommentEditText.isEnabled = true
        bindingLive.liveFeedCommentInputBar.createCommentEditText.setText("")
        ErrorDialog.newInstance(this).displayError(Utils.getErrorMessageOrDefault(errorMessage, R.string.error_insufficient_rights, this))
        FirebaseCrashlytics.getInstance().log("unable to post live comment: $errorMessage")
    }

    /**
     * Re-enables input whether or not the post succeeded; the text was already cleared in
     * postComment.
     */
    override fun onLiveCommentPosted(wasSuccessful: Boolean) {
        bindingLive.liveFeedCommentInputBar.sendProgress.visibility = View.GONE
        bindingLive.liveFeedCommentInputBar.createCommentEditText.isEnabled = true
    }

    override fun onSetViewerSuccess(response: SetViewerSuccessResponse) {
        // Not applicable
    }

    override fun onSetViewerError(error: String) {
        // Not applicable
    }

    override fun onUnsetViewerSuccess(response: UnsetViewerSuccessResponse) {
        // Not applicable
    }

    override fun onUnsetViewerError(error: String) {
        // Not applicable
    }

    /**
     * The artist entry is prepended when its username starts with the typed keywords; after a bare
     * "@" the keywords are empty, so it always matches. The list jumps to the top, where the
     * suggestions are shown.
     */
    override fun onMentionsResult(usersList: MutableList<User>) {
        val input = getCleanMentionPrefix()
        val dummyArtistUser = User.dummyArtistUser(this)
        if (dummyArtistUser.username.startsWith(input)) {
            usersList.add(0, dummyArtistUser)
        }

        commentsRecyclerViewAdapter.setMentionUsers(usersList)
        commentsRecyclerViewAdapter.isShowingMentions = true
        if (usersList.size > 0) {
            bindingLive.liveFeedRecyclerView.scrollToPosition(0)
        }
    }

    /**
     * With no results, only the artist entry is offered if it matches the keywords; otherwise the
     * suggestions are hidden.
     */
    override fun onEmptyMentionsResult() {
        val input = getCleanMentionPrefix()
        val dummyArtistUser = User.dummyArtistUser(this)
        if (dummyArtistUser.username.startsWith(input)) {
            val usersList = ArrayList<User>()
            usersList.add(dummyArtistUser)
            commentsRecyclerViewAdapter.setMentionUsers(usersList)
        } else {
            commentsRecyclerViewAdapter.isShowingMentions = false
        }
    }

    override fun onFailedToRetrieveMentions(error: Throwable) {
        commentsRecyclerViewAdapter.isShowingMentions = false
    }

    /**
     * Ignored in landscape. A pick from the suggestion list replaces the typed token. Any other
     * pick is inserted at the cursor, with a space added first when the previous character is not
     * one. Re-applying the font moves the cursor, so it is placed again after the mention.
     */
    override fun onUserSelected(user: IUser, fromMentionsList: Boolean) {
        if (!isPortraitMode()) return
        mentionedUsers.add(user)
        val mentionText = "@${user.username} "
        val mention = Mention(mentionText)
        // Captured before inserting, so updateCursorPosition can compute the position just past
        // the new mention.
        val indexOfWord = bindingLive.liveFeedCommentInputBar.createCommentEditText.selectionStart
        if (fromMentionsList) {
            bindingLive.liveFeedCommentInputBar.createCommentEditText.insertMention(mention)
        } else {
            //add a space before the mention if the previous character isn't one
            if (indexOfWord > 0 && bindingLive.liveFeedCommentInputBar.createCommentEditText.text[indexOfWord - 1] != ' ') {
                bindingLive.liveFeedCommentInputBar.createCommentEditText.text.insert(bindingLive.liveFeedCommentInputBar.createCommentEditText.selectionStart, " ")
            }

            bindingLive.liveFeedCommentInputBar.createCommentEditText.insertMentionWithoutToken(mention)
        }

        updateUserMentionsFont()
        updateCursorPosition(indexOfWord, mentionText)
        commentsRecyclerViewAdapter.isShowingMentions = false
        bindingLive.liveFeedCommentInputBar.createCommentEditText.showKeyboard()
    }

    override fun onQueryReceived(queryToken: QueryToken): MutableList<String> {
        // Stored even in landscape, before the orientation check returns.
        userMentionPrefix = queryToken.tokenString
        if (!isPortraitMode()) return mutableListOf()

        if (userMentionPrefix == "@") {
            val dataSet = ArrayList<IUser>(commentersToMention.size + 1)
            dataSet.add(0, User.dummyArtistUser(this))
            dataSet.addAll(commentersToMention)
            commentsRecyclerViewAdapter.isShowingMentions = true
            commentsRecyclerViewAdapter.setMentionUsers(dataSet)
            mentionsLatestUsername = ""
            mentionsSearchDelayTimerTask?.cancel()
            userMentionsProvider.findUserMentions(null)
        } else if (userMentionPrefix.startsWith("@")) {
            mentionsLatestUsername = queryToken.keywords
            commentsRecyclerViewAdapter.setSearchingForUsername(mentionsLatestUsername)
            mentionsSearchDelayTimerTask?.cancel()
            mentionsSearchDelayTimerTask = object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        userMentionsProvider.findUserMentions(mentionsLatestUsername)
                    }
                }
            }

            mentionsSearchDelayTimer.schedule(mentionsSearchDelayTimerTask, Constants.MENTIONS_SEARCH_DELAY.toLong())
        }

        return mutableListOf()
    }

    override fun displaySuggestions(display: Boolean) {
        if (!display) {
            commentsRecyclerViewAdapter.isShowingMentions = false
        }
    }

    /**
     * The suggestion state lives in the adapter, so the tokenizer and this activity read the same
     * flag.
     */
    override fun isDisplayingSuggestions() = commentsRecyclerViewAdapter.isShowingMentions


    private fun getCleanMentionPrefix() = mentionsLatestUsername

    /**
     * Artists and managers are skipped. Entries the closure matches are removed, the user is put
     * first, and one entry is trimmed from the end when the list exceeds the cap, so at 150 a new
     * commenter pushes out the oldest.
     */
    private fun updateInitialMentionsList(user: IUser) {
        if (Utils.isRoleArtistOrManager(user.getRoleId())) {
            return
        }

        //Always put the latest commented at the beginning of the list
        commentersToMention.removeAll(LiveStreamFeedActivityUpdateInitialMentionsListClosure(user))
        commentersToMention.add(0, user)
        if (commentersToMention.size > MAX_NUMBER_OF_DEFAULT_COMMENTERS) {
            commentersToMention.removeAt(commentersToMention.size - 1)
        }
    }

    /**
     * Keeps the previous id when mentions are shown, when there are no comments or when no comment
     * is fully visible.
     */
    fun rememberFirstVisibleCommentId() {
        if (commentsRecyclerViewAdapter.isShowingMentions || commentsRecyclerViewAdapter.commentCount == 0) {
            return
        }

        findFirstVisibleComment()?.let {
            previousTopVisibleCommentId = it.id
        }
    }

    /**
     * When the remembered comment is not in range, the list scrolls to the end after 100 ms.
     * Otherwise it scrolls to the end if the newest comment is fully visible, or puts the
     * remembered comment at the top with no offset.
     */
    fun scrollToLastKnownCommentIndex() {
        val index = commentsRecyclerViewAdapter.indexOfCommentWith(previousTopVisibleCommentId)
        if (index < 0 || index >= commentsRecyclerViewAdapter.commentCount) {
            GlobalScope.launch(Dispatchers.Main) {
                delay(100)
                bindingLive.liveFeedRecyclerView.scrollToPosition(commentsRecyclerViewAdapter.itemCount - 1)
            }
            return
        }

        if (isLastCommentVisible(true)) {
            bindingLive.liveFeedRecyclerView.scrollToPosition(commentsRecyclerViewAdapter.commentCount - 1)
        } else {
            commentsLayoutsManager.scrollToPositionWithOffset(index, 0)
        }
    }

    /**
     * A successful start resets the counter, so a later failure gets the full set of retries
     * again.
     */
    override fun onVideoPlay() {
        TalnoTecLogger.d(TAG, "onVideoPlay")
        retryAttempts = 0
    }

    override fun onVideoPause() {
        //no-op
    }

    override fun onVideoResume() {
        //no-op
    }

    override fun onVideoCompleted() {
        TalnoTecLogger.d(TAG, "onVideoCompleted")
        liveStreamEnded()
    }

    /**
     * Retries only while attempts remain, a URL was set and the stream is live; otherwise the
     * stream ends. For example, three errors each schedule a retry 5 s later, and a fourth ends
     * the stream.
     */
    override fun onVideoError(exception: Exception?) {
        when {
            exception == null -> {
                TalnoTecLogger.d(TAG, "onVideoError")
            }
            else -> {
                exception.printStackTrace()
                TalnoTecLogger.d(TAG, "onVideoError: $exception")
            }
        }


        if (retryAttempts < NR_OF_RETRY_ATTEMPTS && ::streamUrl.isInitialized && isLivestreamInProgress) {
            retryToConnectIn(RETRY_TO_PLAY_DELAY_MS)
        } else {
            retryAttempts = 0
            liveStreamEnded()
        }
    }

    override fun onVideoIdle() {
        TalnoTecLogger.d(TAG, "onVideoIdle")
        liveFragment?.showPlayerViewBuffering()
    }

    /**
     * Stores the new dimensions and recomputes the player constraints, which depend on whether
     * width exceeds height.
     */
    override fun onVideoSizeChanged(width: Int, height: Int) {
        videoSize = Size(width, height)
        adjustPlayerToFitAvailableSpace()
    }

    /**
     * The base banner is hidden only after a stream has been seen; the "no live video" banner may
     * then appear in its place.
     */
    override fun hideLiveStreamBanner() {
        if (wasLiveStreaming) {
            super.hideLiveStreamBanner()
        }

        showNoLiveVideoBannerIfNeeded()
    }

    /**
     * Shows at most once while shouldShowNoLiveBanner allows it, and not while another banner is
     * showing or the no-internet banner is visible. It fades in over 300 ms, holds for 5 s, then
     * fades out; the text and alpha are reset for the next use. showingNoLivestreamBanner is
     * cleared when the fade-out starts.
     */
    private fun showNoLiveVideoBannerIfNeeded() {
        if (!showingNoLivestreamBanner && shouldShowNoLiveBanner && binding.homeFeedDrawerLayout.findViewById<AppCompatTextView>(R.id.no_internet_connection_text).visibility != View.VISIBLE) {
            shouldShowNoLiveBanner = false
            showingNoLivestreamBanner = true
            binding.homeFeedDrawerLayout.findViewById<AppCompatTextView>(R.id.live_stream_will_begin_text_view).visibility = View.VISIBLE
            binding.homeFeedDrawerLayout.findViewById<AppCompatTextView>(R.id.live_stream_will_begin_text_view).text = getString(R.string.banner_no_live_video)
            binding.homeFeedDrawerLayout.findViewById<AppCompatTextView>(R.id.live_stream_will_begin_text_view).alpha = 0f
            binding.homeFeedDrawerLayout.findViewById<AppCompatTextView>(R.id.live_stream_will_begin_text_view).animate().alpha(1f).setDuration(300).start()
            GlobalScope.launch(Dispatchers.Main) {
                delay(5_000)
                binding.homeFeedDrawerLayout.findViewById<AppCompatTextView>(R.id.live_stream_will_begin_text_view).animate().alpha(0f).setDuration(300).withEndAction {
                    binding.homeFeedDrawerLayout.findViewById<AppCompatTextView>(R.id.live_stream_will_begin_text_view).visibility = View.GONE
                    binding.homeFeedDrawerLayout.findViewById<AppCompatTextView>(R.id.live_stream_will_begin_text_view).text = ""
                    binding.homeFeedDrawerLayout.findViewById<AppCompatTextView>(R.id.live_stream_will_begin_text_view).alpha = 1f
                }.start()
                showingNoLivestreamBanner = false
            }
        }
    }

    /**
     * Switches between streaming and idle layouts. The list background is 50% black while
     * streaming and clear otherwise, and the adapter is told which mode it is in. The cloned
     * constraints keep the list pinned to the bottom with a vertical bias of 1.
     */
    private fun adjustView(isStreaming: Boolean) {
        if (isLayoutTransitioning) return
        val rootLayout = findViewById<ConstraintLayout>(R.id.live_feed_root_layout)
        isLayoutTransitioning = true
        bindingLive.liveFeedRecyclerView.setBackgroundColor(if (isStreaming) ColorUtils.setAlphaComponent(Color.BLACK, 0.5.alphaValue) else Color.TRANSPARENT)
        binding.toolbarLayout.visibility = if (isStreaming) View.GONE else View.VISIBLE
        findViewById<View>(R.id.liveFeedStreamBackground).visibility = if (isStreaming) View.VISIBLE else View.GONE
        commentsRecyclerViewAdapter.isLiveStreamActive = isStreaming
        commentsRecyclerViewAdapter.notifyDataSetChanged()
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        constraintSet.setVerticalBias(R.id.liveFeedRecyclerView, 1f)
        if (isStreaming) {
            constraintSet.setVisibility(R.id.liveFeedStreamContainer, View.VISIBLE)
            constraintSet.setVisibility(R.id.liveFeedCloseButton, View.VISIBLE)
            constraintSet.setVisibility(R.id.liveFeedCloseButtonText, View.VISIBLE)
            constraintSet.setVisibility(R.id.liveFeedDragView, View.VISIBLE)
            if (isPortraitMode()) {
                // In portrait the list takes screen height / 2.2, so a 2200 px screen gives a 1000
                // px list.
                val height = (Utils.getScreenHeight() / 2.2).toInt()
                constraintSet.constrainHeight(R.id.liveFeedRecyclerView, height)
            } else {
                toggleFullScreen(true)
            }
            constraintSet.applyTo(rootLayout)
            bindingLive.liveFeedRecyclerView.removeItemDecoration(graySeparator)
            bindingLive.liveFeedRecyclerView.addItemDecoration(lightGraySeparator)
        } else {
            // Going idle re-anchors the drag view and list to the parent, sets the list height to
            // 0 (match constraints) at full screen width, leaves full screen and shows the input
            // bar again.
            constraintSet.setVisibility(R.id.liveFeedStreamContainer, View.GONE)
            constraintSet.setVisibility(R.id.liveFeedCloseButton, View.GONE)
            constraintSet.setVisibility(R.id.liveFeedCloseButtonText, View.GONE)
            constraintSet.connect(R.id.liveFeedDragView, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(R.id.liveFeedRecyclerView, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.constrainHeight(R.id.liveFeedRecyclerView, 0)
            constraintSet.constrainWidth(R.id.liveFeedRecyclerView, Utils.getScreenWidth())
            constraintSet.setVisibility(R.id.liveFeedDragView, View.GONE)
            constraintSet.applyTo(rootLayout)
            toggleFullScreen(false)
            bindingLive.liveFeedRecyclerView.removeItemDecoration(lightGraySeparator)
            bindingLive.liveFeedRecyclerView.addItemDecoration(graySeparator)
            showCommentInputBar(true)
        }

        scrollToLastKnownCommentIndex()
        // The guard is cleared before the orientation-specific layout runs, because
        // adjustPlayerToFitAvailableSpace returns early while it is set.
        isLayoutTransitioning = false
        if (!isPortraitMode()) {
            configureLiveStreamUIForOrientation()
        } else {
            adjustPlayerToFitAvailableSpace()
        }
        if (isStreaming) {
            setOrientationLock(false)
        }
    }

    /**
     * While gifts or the wallet are visible, the input bar is hidden whatever is requested.
     */
    private fun showCommentInputBar(show: Boolean) {
        if (isGiftsOrWalletVisible()) {
            bindingLive.liveFeedCommentInputBar.liveCommentsCardview.visibility = View.GONE
        } else {
            bindingLive.liveFeedCommentInputBar.liveCommentsCardview.visibility = if (show) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * The wallet is found by tag because it replaces the gifts fragment in the same container.
     */
    private fun isGiftsOrWalletVisible(): Boolean {
        return (giftsFragment?.isVisible == true) ||
                (supportFragmentManager.findFragmentByTag(EmbeddedWalletFragment.getTAG())?.isVisible == true)
    }

    /**
     * Both orientation branches start by clearing the drag view's top and the list's start
     * anchors, then rebuild them. In portrait the list spans the full width at screen height /
     * 2.2. In landscape the list takes half the width at full height, in full screen, with the
     * drawer locked and suggestions closed. The input bar is shown only in portrait.
     */
    private fun configureLiveStreamUIForOrientation() {
        val rootLayout = findViewById<ConstraintLayout>(R.id.live_feed_root_layout)
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        constraintSet.clear(R.id.liveFeedDragView, ConstraintSet.TOP)
        constraintSet.clear(R.id.liveFeedRecyclerView, ConstraintSet.START)
        if (isPortraitMode()) {
            toggleFullScreen(false)
            constraintSet.constrainWidth(R.id.liveFeedRecyclerView, Utils.getScreenWidth())
            constraintSet.connect(R.id.liveFeedRecyclerView, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.constrainHeight(R.id.liveFeedRecyclerView, (Utils.getScreenHeight() / 2.2).toInt())
            constraintSet.connect(R.id.liveFeedDragView, ConstraintSet.TOP, R.id.liveFeedCloseButton, ConstraintSet.BOTTOM)
            constraintSet.setVerticalBias(R.id.liveFeedDragView, 1f)
        } else {
            binding.homeFeedDrawerLayout.setSwipeOpenEnabled(false)
            toggleFullScreen(true)
            binding.toolbarLayout.visibility = View.GONE
            navigationDrawerFragment.lockDrawer()
            commentsRecyclerViewAdapter.isShowingMentions = false
            constraintSet.constrainWidth(R.id.liveFeedRecyclerView, Utils.getScreenWidth() / 2)
            constraintSet.connect(R.id.liveFeedDragView, ConstraintSet.TOP, R.id.liveFeedCloseButton, ConstraintSet.BOTTOM)
            constraintSet.constrainHeight(R.id.liveFeedRecyclerView, 0)
        }
        constraintSet.applyTo(rootLayout)
        showCommentInputBar(isPortraitMode())
        commentsRecyclerViewAdapter.notifyDataSetChanged()
        adjustPlayerToFitAvailableSpace()
    }

    /**
     * All four anchors of the player container are cleared before rebuilding them. In portrait, a
     * wide video is pinned to the top at screen height - screen height / 2.2 - 90dp, so 2200 px
     * gives 1200 px minus 90dp; a tall or unknown (0x0) video gets the full screen height. In
     * landscape, a wide video fills the parent, and a tall one fills the space left of the
     * comments list.
     */
    private fun adjustPlayerToFitAvailableSpace() {
        if (isLayoutTransitioning) return
        val rootLayout = findViewById<ConstraintLayout>(R.id.live_feed_root_layout)
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        constraintSet.clear(R.id.liveFeedStreamContainer, ConstraintSet.TOP)
        constraintSet.clear(R.id.liveFeedStreamContainer, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.liveFeedStreamContainer, ConstraintSet.START)
        constraintSet.clear(R.id.liveFeedStreamContainer, ConstraintSet.END)
        constraintSet.constrainHeight(R.id.liveFeedStreamContainer, 0)
        if (isPortraitMode()) {
            if (videoSize.width > videoSize.height) {
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constraintSet.constrainHeight(R.id.liveFeedStreamContainer, (Utils.getScreenHeight() - Utils.getScreenHeight() / 2.2).roundToInt() - 90.getDpToPx())
            } else {
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constraintSet.constrainHeight(R.id.liveFeedStreamContainer, Utils.getScreenHeight())
            }
        } else {
            if (videoSize.width > videoSize.height) {
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            } else {
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.END, R.id.liveFeedRecyclerView, ConstraintSet.START)
            }
        }
        constraintSet.applyTo(rootLayout)
    }

    /**
     * The keyboard is hidden, the top comment is remembered and gifts are dismissed before the
     * base handling. The live layout is rebuilt only when a stream is in progress and no
     * transition is running.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        hideKeyboard()
        rememberFirstVisibleCommentId()
        dismissGiftsFragment()
        super.onConfigurationChanged(newConfig)
        if (isLivestreamInProgress && !isLayoutTransitioning) {
            configureLiveStreamUIForOrientation()
        }
    }

    /**
     * Opening requires a connection: the trimmed draft is passed to the panel as its message and
     * the show is added to the back stack, so back pops it. The input bar is hidden and the
     * backdrop shown. When offline it returns before touching areGiftsVisible or the orientation
     * lock. Closing hides without a back-stack entry and restores the input bar. Opening locks
     * portrait, and closing unlocks rotation only while live.
     */
    private fun showGiftsFragment(visible: Boolean) {
        if (giftsFragment == null) {
            giftsFragment = supportFragmentManager.findFragmentById(R.id.giftsFragmentContainer) as GiftsFragment
            // The callback is held through a WeakReference.
            giftsFragment?.callback = WeakReference(this)
        }

        giftsFragment?.let {
            if (visible) {
                if (Utils.isConnectedToInternet()) {
                    giftsFragment?.userMessage = bindingLive.liveFeedCommentInputBar.createCommentEditText.text.trim().toString()
                    hideKeyboard()
                    supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.enter_slide_up, R.anim.exit_slide_up, R.anim.pop_enter_slide_down, R.anim.pop_exit_slide_down)
                            .show(it)
                            .addToBackStack("showGifts")
                            .commitAllowingStateLoss()
                    showCommentInputBar(false)
                    bindingLive.giftsBackgroundView.visibility = View.VISIBLE
                    bindingLive.giftsBackgroundTappableView.visibility = View.VISIBLE
                } else {
                    Toast.makeText(this, Utils.getStringValue(R.string.no_internet_connection_message, this), Toast.LENGTH_SHORT).show()
                    return
                }
            } else {
                supportFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.enter_slide_down, R.anim.exit_slide_down, R.anim.pop_enter_slide_up, R.anim.pop_exit_slide_up)
                        .hide(it)
                        .commitAllowingStateLoss()
                bindingLive.giftsBackgroundView.visibility = View.GONE
                bindingLive.giftsBackgroundTappableView.visibility = View.GONE
                bindingLive.liveFeedCommentInputBar.liveCommentsCardview.visibility = View.VISIBLE
            }
            areGiftsVisible = visible
            setOrientationLock(visible)
        }
    }

    /**
     * When the wallet is showing, it is popped synchronously first, and the gifts panel is hidden
     * only if that pop succeeded; otherwise the panel is hidden directly.
     */
    override fun dismissGiftsFragment() {
        val walletFragment = supportFragmentManager.findFragmentByTag(EmbeddedWalletFragment.getTAG())
        if (walletFragment != null && walletFragment.isVisible) {
            if (supportFragmentManager.popBackStackImmediate()) {
                showGiftsFragment(false)
            }
        } else {
            showGiftsFragment(false)
        }
    }

    override fun showWallet() {
        settingsItemSelected(true, false)
    }

    /**
     * Closes the panel, then posts the current draft text together with the gift id; gift posts
     * skip the subscription and empty-text checks.
     */
    override fun purchasedGift(gift: Gift) {
        showGiftsFragment(false)
        postComment(gift.giftId)
    }

    /**
     * The wallet replaces the gifts fragment in the same container and goes on the back stack, so
     * popping it brings the gifts panel back; the tag is what the visibility checks look up.
     */
    override fun showEmbeddedWallet(gift: Gift) {
        val walletFragment = EmbeddedWalletFragment.newInstance(gift)
        walletFragment.callback = WeakReference(this)
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_slide_left, R.anim.exit_slide_left, R.anim.pop_enter_slide_right, R.anim.pop_exit_slide_right)
                .replace(R.id.giftsFragmentContainer, walletFragment, EmbeddedWalletFragment.getTAG())
                .addToBackStack("showEmbeddedWallet")
                .commit()
    }

    /**
     * Popping after state is saved is not allowed, so the pop is deferred to onResume through
     * shouldDismissWallet.
     */
    override fun hideEmbeddedWallet() {
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStack()
        } else {
            shouldDismissWallet = true
        }
    }

    /**
     * While a stream is in progress the base stream-status handling is skipped.
     */
    override fun handleStreamStatus() {
        if (isLivestreamInProgress) return
        super.handleStreamStatus()
    }

    override fun showAlertDialog(title: String, message: String, cancellable: Boolean, okCallBack: DialogInterface.OnClickListener?) {
        val alert = AlertDialog.Builder(this)
        alert.setTitle(title)
        alert.setMessage(message)
        alert.setPositiveButton("OK", okCallBack)
        alert.setCancelable(cancellable)
        // In landscape, immersive full screen is applied again when the dialog is dismissed.
        alert.setOnDismissListener {
            if (!isPortraitMode()) {
                toggleFullScreen(true)
            }
        }

        alert.show()
    }

    override fun getChildFragmentTag() = ""

    override fun getNavigationDrawerItemId() = 2

    /**
     * Mutable holder for the reported video dimensions.
     */
    private data class Size(var width: Int, var height: Int)

}
