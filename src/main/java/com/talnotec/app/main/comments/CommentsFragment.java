/*
 * Shows one post with its comments and lets the user add, like, report and delete comments and
 * mention other users. The presenter fetches the post by id, onPostReceived stores it in the local
 * database, and loadPost reads it back to build the header model and to push like and comment
 * counts to the LiveData fields on CommentsActivity, choosing the home or fan set by the post's
 * fanPost flag. Only after that are comments fetched, and each response replaces the list or, when
 * paging back, is prepended to it, with the post header added last. commentItems is shared with
 * the comments adapter, and click callbacks use adapter positions as indexes into it. Typing "@"
 * starts a mention search that is debounced through a Timer and shown in a second RecyclerView in
 * place of the comments list.
 */
package com.talnotec.app.main.comments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.common.BaseFragment;
import com.talnotec.app.data.DatabaseHelper;
import com.talnotec.app.data.models.response.authentication.MessageResponse;
import com.talnotec.app.data.models.response.homefeed.CommentContentItem;
import com.talnotec.app.data.models.response.homefeed.CommentItemObject;
import com.talnotec.app.data.models.response.homefeed.CommentItemsResponse;
import com.talnotec.app.data.models.response.homefeed.IdResponse;
import com.talnotec.app.data.models.response.homefeed.Photo;
import com.talnotec.app.data.models.response.homefeed.Post;
import com.talnotec.app.data.models.response.homefeed.PostItemResponse;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.data.models.response.homefeed.UserType;
import com.talnotec.app.data.models.response.homefeed.Video;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.dialogs.UpdateAppDialog;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.comments.adapter.CommentsRecyclerViewAdapter;
import com.talnotec.app.main.comments.adapter.CommentsRecyclerViewAdapterObject;
import com.talnotec.app.main.comments.adapter.MentionsRecyclerViewAdapter;
import com.talnotec.app.main.comments.data.Mention;
import com.talnotec.app.main.comments.data.PostItemFromComments;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.userblocking.UserBlockingPresenter;
import com.talnotec.app.main.userblocking.UserBlockingProvider;
import com.talnotec.app.main.userblocking.UserBlockingProviderImpl;
import com.talnotec.app.main.wallbase.PostActionsDialog;
import com.talnotec.app.main.widget.Separator;
import com.talnotec.app.network.NetworkStateObserver;
import com.talnotec.app.utility.ChromeCustomTabHelperKt;
import com.talnotec.app.utility.Constants;
import com.talnotec.app.utility.SnackbarHelper;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;
import com.talnotec.app.utility.customviews.CustomTypefaceSpan;
import com.talnotec.app.utility.customviews.EditTextOutputControllerWidget;
import com.talnotec.app.utility.mentions.MentionsWordTokenizer;
import com.talnotec.app.utility.sharing.ShareManager;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionSpanConfig;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the presenter's view, the adapters' click callback, the mention input's token receiver
 * and suggestions manager, a network state listener and the blocking provider's result target, so
 * most methods here are entry points called from those collaborators rather than from inside this
 * class.
 */
public class CommentsFragment extends BaseFragment implements CommentsView,
        NetworkStateObserver.NetworkStateListener,
        CommentsRecyclerViewAdapter.Callback,
        MentionsRecyclerViewAdapter.OnMentionUserItemClickListener,
        QueryTokenReceiver,
        SuggestionsVisibilityManager,
        UserBlockingPresenter {
    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.comments_recycler_view)
    RecyclerView commentsRecyclerView;
    @BindView(R.id.mentions_recycler_view)
    RecyclerView mentionsRecycleView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.send_progress)
    ProgressBar mSendProgressBar;
    @BindView(R.id.create_comment_edit_Text)
    EditTextOutputControllerWidget newCommentInputTextView;
    @BindView(R.id.create_comment_button)
    TextView createCommentButton;
    @BindView(R.id.comments_swipe_to_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.input_text_chars_left)
    TextView inputFieldCharsLeftText;
    @BindView(R.id.mentions_text)
    TextView mentionTextView;

    /**
     * Read from the "assetId" argument and empty when it is missing; the send button refuses to
     * send for an empty id.
     */
    private String postId;
    /**
     * Set in both onAttach overloads and cleared in onDetach, which is why several callbacks
     * null-check it before use.
     */
    private Activity activity;
    private CommentsPresenter mCommentsPresenter;
    /**
     * Created in getExtraData during onCreate and passed to the adapter's object, so it exists
     * before onCreateView builds the adapter. Click handlers cast entries at adapter positions to
     * CommentContentItem, and the mention helpers start at index 1, skipping the first entry.
     */
    private LinkedList<CommentItemObject> commentItems;
    private CommentsRecyclerViewAdapter commentsRecyclerViewAdapter;
    private boolean isFan;
    /**
     * Header model built by loadPost from the database post; onPause nulls it so the next comments
     * response or count change rebuilds it through loadPost.
     */
    private PostItemFromComments postItemFromComments;
    /**
     * Most recent placeholder comment from setMockComment; onCommentSent writes the server's id
     * into it.
     */
    private CommentContentItem commentContentItem;
    private String newCommentText;
    private AlertDialog dotsMenuAlertDialog;
    /**
     * mPost is the object returned by DatabaseHelper, while copyPost is a detached copy from
     * copyFromRealm whose like and comment counts are changed locally and posted to
     * CommentsActivity's LiveData.
     */
    private Post mPost;
    private Post copyPost;
    private List<User> usersToMention;
    private MentionsRecyclerViewAdapter mentionsRecyclerViewAdapter;

    private SnackbarHelper mSnackbarHelper;

    /**
     * Scrolls by the first visible child's height times the item count, an estimate of the list
     * height. With children of 150 px and 8 items it asks for 1200 px. It does nothing when no
     * child is laid out yet.
     */
    private final Runnable smoothScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (commentsRecyclerView.getChildCount() > 0) {
                commentsRecyclerView.smoothScrollBy(0, commentsRecyclerView.getChildAt(0).getHeight() * commentsRecyclerViewAdapter.getItemCount());
            }
        }
    };
    /**
     * Milliseconds to wait after adding a placeholder comment before posting smoothScrollRunnable.
     */
    private static final int SCROLL_UPDATE_DELAY = 500;
    /**
     * True while the adapter holds a post header; processCommentItemResponse removes the old
     * header before adding items, and updateCommentsNumber only replaces a header that exists.
     */
    private boolean headerAdded = false;
    /**
     * Source of local ids "0", "1", "2" for placeholder comments; each send uses the current value
     * and then increments it.
     */
    private int lastCommentId = 0;
    /**
     * Set by showMoreCommentsClicked so that the next comments response is prepended instead of
     * replacing the list; it is reset after that one response.
     */
    private boolean addPreviousComments = false;
    /**
     * Paging cursor for "prev" requests, set from the tenth comment of a full page and reset to ""
     * by refreshComments; it stays null until a full page arrives.
     */
    private String lastId;
    /**
     * Screen width captured in onCreate and passed to Photo.getUrl when a photo is opened.
     */
    private int width;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * runs the delayed scroll after a send.
     */
    private final Handler smoothScrollHandler = new Handler();
    private static final WordTokenizerConfig tokenizerConfig = new WordTokenizerConfig.Builder()
            .setWordBreakChars(" " + System.getProperty("line.separator"))
            .build();
    /**
     * Token string of the current mention query, "@" included, set in onQueryReceived and used by
     * updateCursorPosition to work out how much typed text the inserted mention replaced.
     */
    private String userMentionPrefix = "";
    /**
     * Every user picked from the suggestions since the last send; mentionedUsers() keeps only
     * those still present as mention spans in the text.
     */
    private List<User> mentionedUsers;
    /**
     * Created with this fragment as its presenter, so block and unblock results arrive in the
     * onUserSuccessfully and onFailedTo callbacks below.
     */
    private final UserBlockingProvider userBlockingProvider = new UserBlockingProviderImpl(this);

    /**
     * Receives events from the comment input widget and drives the remaining-characters counter
     * and the send button state.
     */
    private final EditTextOutputControllerWidget.TextControlEventDispatcher textController = new EditTextOutputControllerWidget.TextControlEventDispatcher() {
        @Override
        public void onBackPressed() {
        }

        @Override
        public void characterCount(int characters) {
            // Shows characters left, not characters typed: with a limit of 300 and 120 typed it
            // shows 180.
            inputFieldCharsLeftText.setText(String.valueOf(Constants.CONTENT_INPUT_MAX_LENGTH - characters));
        }

        @Override
        public void validateSendButton() {
            // Offline the button is not enabled here, so it keeps whatever state it had.
            if (Utils.isConnectedToInternet()) {
                handleSendButtonValidation(true, Utils.themeAttributeToColor(R.attr.colorPrimary, getContext()));
            }
        }

        @Override
        public void invalidateSendButton() {
            handleSendButtonValidation(false, ContextCompat.getColor(getContext(), R.color.grayColor));
        }

        @Override
        public void displayColoredCounter() {
            inputFieldCharsLeftText.setTextColor(ContextCompat.getColor(activity, R.color.redColor));
        }

        @Override
        public void displayStandardCounterColor() {
            inputFieldCharsLeftText.setTextColor(ContextCompat.getColor(activity, android.R.color.tab_indicator_text));
        }

        @Override
        public void showCounter() {
            inputFieldCharsLeftText.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideCounter() {
            inputFieldCharsLeftText.setVisibility(View.GONE);
        }
    };

    /**
     * A single background thread serves all mention-search debounces; onDetach cancels it, and a
     * cancelled Timer accepts no new tasks.
     */
    private final Timer mentionsSearchDelayTimer = new Timer();
    /**
     * Pending delayed search; each new "@" query cancels it before scheduling a replacement, so
     * only the last keystroke within the delay triggers a search.
     */
    private TimerTask mentionsSearchDelayTimerTask;
    private String mentionsLatestUsername = "";

    /**
     * The keys written here are the same ones getExtraData reads back.
     */
    public static CommentsFragment newInstance(String postId, boolean isFan) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("assetId", postId);
        bundle.putBoolean("is_fan_extra", isFan);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arguments are read before the presenter is built because the presenter takes isFan. activity
     * is already set here, since onAttach runs before onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSnackbarHelper = new SnackbarHelper(activity);
        getExtraData();
        mCommentsPresenter = new CommentsPresenterImpl(this, isFan);
        width = Utils.getScreenWidth(getActivity());
    }

    /**
     * The mention and comment lists are created before the adapters that receive them, and getPost
     * starts the load chain that later fills the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_comments, container, false);
        ButterKnife.bind(this, v);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Utils.themeAttributeToColor(R.attr.colorPrimary, getContext()), PorterDuff.Mode.MULTIPLY);
        usersToMention = new ArrayList<>();
        mentionedUsers = new ArrayList<>();
        createCommentsRecyclerViewAdapter();
        createMentionRecycleViewAdapter();
        commentsRecyclerView.setAdapter(commentsRecyclerViewAdapter);
        mentionsRecycleView.setAdapter(mentionsRecyclerViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        commentsRecyclerView.setLayoutManager(linearLayoutManager);
        LinearLayoutManager mentionsLayoutManager = new LinearLayoutManager(activity);
        mentionsRecycleView.setLayoutManager(mentionsLayoutManager);
        setSwipeToRefreshListener();
        configureCommentInputText();
        mCommentsPresenter.getPost(postId);
        setUpCreateCommentEditTextController();
        // Reacts to the list's bottom edge moving up by more than a banner height plus 25 dp. If
        // the banner were 150 px and 25 dp were 75 px, a shrink of 300 px scrolls to the end after
        // 100 ms, while a shrink of 200 px is ignored.
        commentsRecyclerView.addOnLayoutChangeListener((View v1, int left, int top, int right, int bottom,
                                                        int oldLeft, int oldTop, int oldRight, int oldBottom) -> {

            float bannerHeightValue = getResources().getDimension(R.dimen.banner_height);
            float bannerMarginValue = Utils.dp2px(getResources(), 25.0F);
            final int heightDiff = (int) (bannerHeightValue + bannerMarginValue);
            if (bottom < oldBottom && oldBottom - bottom > heightDiff) {
                commentsRecyclerView.postDelayed(() -> commentsRecyclerView
                        .smoothScrollToPosition(commentsRecyclerViewAdapter.getItemCount()), 100);
            }
        });
        commentsRecyclerView.addItemDecoration(new Separator(ContextCompat.getDrawable(getContext(), R.drawable.separator), true, true));
        mentionsRecycleView.addItemDecoration(new Separator(ContextCompat.getDrawable(getContext(), R.drawable.separator), false, true));
        return v;
    }

    /**
     * Registering this fragment as the token receiver and suggestions manager routes typed
     * mentions to onQueryReceived and displaySuggestions; the span config sets the colors of
     * mentions, both plain and selected.
     */
    private void configureCommentInputText() {
        newCommentInputTextView.setQueryTokenReceiver(this);
        newCommentInputTextView.setSuggestionsVisibilityManager(this);
        newCommentInputTextView.setTokenizer(new MentionsWordTokenizer(tokenizerConfig));
        MentionSpanConfig mentionSpanConfig = new MentionSpanConfig.Builder()
                .setMentionTextBackgroundColor(getResources().getColor(android.R.color.transparent))
                .setMentionTextColor(getResources().getColor(R.color.black))
                .setSelectedMentionTextColor(getResources().getColor(android.R.color.white))
                .setSelectedMentionTextBackgroundColor(getResources().getColor(android.R.color.holo_blue_light))
                .build();
        newCommentInputTextView.setMentionSpanConfig(mentionSpanConfig);
    }

    /**
     * Hands the widget the length limit and the textController callbacks; the null check covers
     * the view not being bound.
     */
    private void setUpCreateCommentEditTextController() {
        if (newCommentInputTextView != null) {
            newCommentInputTextView.setTextController(textController, Constants.CONTENT_INPUT_MAX_LENGTH, false);
        }
    }

    /**
     * Enabled state and background color always change together, so a gray button is a disabled
     * one.
     */
    private void handleSendButtonValidation(boolean enable, int color) {
        createCommentButton.setEnabled(enable);
        createCommentButton.setBackgroundColor(color);
    }

    /**
     * If the database has no post for postId, nothing is posted and the header model is left as it
     * was, possibly null. Counts are read from the detached copy, and the header model is built
     * from the database object.
     */
    private void loadPost() {
        mPost = DatabaseHelper.getInstance().getPost(postId);
        if (mPost != null) {
            copyPost = DatabaseHelper.getInstance().getRealm().copyFromRealm(mPost);
            if (!copyPost.realmGet$fanPost()) {
                CommentsActivity.Companion.getHomeSelectedPostId().postValue(copyPost.realmGet$id());
            } else {
                CommentsActivity.Companion.getFanSelectedPostId().postValue(copyPost.realmGet$id());
            }
        }
        if (mPost != null) {
            postItemFromComments = new PostItemFromComments(postId, mPost.getOwner(), mPost.getLikes(), mPost.getMsg(),
                    mPost.getPhotos(), mPost.getVideos(), mPost.getTs(), mPost.getComments(),
                    mPost.getLiked(), mPost.getRate(), mPost.getReports());
            if (!copyPost.realmGet$fanPost()) {
                CommentsActivity.Companion.getHomeCommentsLikedHeart().postValue(copyPost.getLiked());
                CommentsActivity.Companion.getHomeCommentsLikesNumber().postValue(copyPost.getLikes());
                CommentsActivity.Companion.getHomeCommentsNumber().postValue(copyPost.getComments());
            } else {
                CommentsActivity.Companion.getFanCommentsLikedHeart().postValue(copyPost.getLiked());
                CommentsActivity.Companion.getFanCommentsLikesNumber().postValue(copyPost.getLikes());
                CommentsActivity.Companion.getFanCommentsNumber().postValue(copyPost.getComments());
            }
        }
    }

    /**
     * Offline, a pull only stops the spinner and keeps the current list.
     */
    private void setSwipeToRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (Utils.isConnectedToInternet()) {
                refreshComments();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Clears both the adapter and the shared list and resets the cursor, then fetches the post
     * again, which in turn fetches the first page of comments. headerAdded is reset so the next
     * response does not try to remove a header after the clear.
     */
    private void refreshComments() {
        headerAdded = false;
        commentsRecyclerViewAdapter.clear();
        commentItems.clear();
        lastId = "";
        commentsRecyclerViewAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        mCommentsPresenter.getPost(postId);
    }

    /**
     * Expects the arguments written by newInstance; missing keys fall back to an empty id and a
     * non-fan view.
     */
    private void getExtraData() {
        Bundle bundle = getArguments();
        postId = bundle.getString("assetId", "");
        isFan = bundle.getBoolean("is_fan_extra", false);
        commentItems = new LinkedList<>();
    }

    /**
     * Dropping the header model makes the next response or count change rebuild it from the
     * database, picking up changes made while the fragment was paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        postItemFromComments = null;
    }

    /**
     * The adapter object receives the shared commentItems list, and isFan is copied onto the
     * adapter after construction.
     */
    private void createCommentsRecyclerViewAdapter() {
        CommentsRecyclerViewAdapterObject commentsRecyclerViewObject = new CommentsRecyclerViewAdapterObject(activity, commentItems);
        commentsRecyclerViewAdapter = new CommentsRecyclerViewAdapter(commentsRecyclerViewObject, this);
        commentsRecyclerViewAdapter.isFan = isFan;
    }

    private void createMentionRecycleViewAdapter() {
        mentionsRecyclerViewAdapter = new MentionsRecyclerViewAdapter(usersToMention);
        mentionsRecyclerViewAdapter.setOnMentionUserItemClickListener(this);
    }

    /**
     * Offline, a toast is shown instead of the menu.
     */
    @Override
    public void dotsMenuClicked(int clickedItem) {
        if (Utils.isConnectedToInternet()) {
            AlertDialog.Builder builder = createAlertDialog(clickedItem);
            dotsMenuAlertDialog = builder.create();
            dotsMenuAlertDialog.show();
        } else {
            Toast.makeText(getActivity(), Utils.getStringValue(R.string.banner_no_internet_connection, getActivity()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the comment menu. The author sees only delete. Others see report, or delete instead
     * when the current user is a manager. Block or unblock, chosen by the author's isBlocked flag,
     * is added only for authors who are neither artist nor manager. If the entry at the position
     * is not a comment, the non-author layout is used without any block button. These are the only
     * places the block and unblock buttons are made visible.
     */
    public AlertDialog.Builder createAlertDialog(int clickedItemNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_dots_menu, null);
        Button reportCommentButton = dialogView.findViewById(R.id.report_comment_button);
        setReportCommentButtonAction(reportCommentButton, clickedItemNumber);
        Button deleteCommentButton = dialogView.findViewById(R.id.delete_comment_button);
        setDeleteCommentButtonAction(deleteCommentButton, clickedItemNumber);
        Button blockUserButton = dialogView.findViewById(R.id.block_user_button);
        setBlockUserButtonAction(blockUserButton, clickedItemNumber);
        Button unblockUserButton = dialogView.findViewById(R.id.unblock_user_button);
        setUnblockUserButtonAction(unblockUserButton, clickedItemNumber);
        builder.setView(dialogView);
        boolean isOwnerOfTheComment = false;
        CommentContentItem clickedCommentInfo = getClickedCommentInfo(clickedItemNumber);
        if (clickedCommentInfo != null && UserDetails.getInstance().getId().equals(clickedCommentInfo.getUser().getId())) {
            isOwnerOfTheComment = true;
        }
        if (!isOwnerOfTheComment) {
            reportCommentButton.setVisibility(View.VISIBLE);
            deleteCommentButton.setVisibility(View.GONE);
            if (this.userIsManager()) {
                deleteCommentButton.setVisibility(View.VISIBLE);
                reportCommentButton.setVisibility(View.GONE);
            }
            User user = clickedCommentInfo != null ? clickedCommentInfo.getUser() : null;
            if (user != null) {
                if (!Utils.isRoleArtistOrManager(user.getRoleId())) {
                    if (user.isBlocked()) {
                        unblockUserButton.setVisibility(View.VISIBLE);
                    } else {
                        blockUserButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Always true in this branch, since it is the else of the author check.
            if (isOwnerOfTheComment) {
                deleteCommentButton.setVisibility(View.VISIBLE);
                reportCommentButton.setVisibility(View.GONE);
            }
        }
        return builder;
    }

    /**
     * Returns null when the entry at the position is some other CommentItemObject type; an index
     * past the end of the list is not caught.
     */
    private CommentContentItem getClickedCommentInfo(int itemNumber) {
        try {
            return (CommentContentItem) commentItems.get(itemNumber);
        } catch (ClassCastException e) {
            TalnoTecLogger.d(TAG, e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stored role id is a string and is parsed as an int; a non-numeric value throws
     * NumberFormatException.
     */
    private boolean userIsManager() {
        return Integer.parseInt(UserDetails.getInstance().getRoleId()) == UserType.MANAGER.getId();
    }

    /**
     * The listener looks up the comment at click time using the captured position, so it acts on
     * whatever entry holds that position when the button is tapped.
     */
    private void setReportCommentButtonAction(Button reportCommentButton, int clickedItemNumber) {
        reportCommentButton.setOnClickListener(view -> {
            String commentId = ((CommentContentItem) commentItems.get(clickedItemNumber)).getId();
            mCommentsPresenter.reportComment(commentId);
            dotsMenuAlertDialog.dismiss();
        });
    }

    /**
     * The position goes to the presenter with the id, and onCommentDeleted receives it back to
     * remove that row.
     */
    private void setDeleteCommentButtonAction(Button deleteCommentButton, final int clickedItemNumber) {
        deleteCommentButton.setOnClickListener(view -> {
            String commentId = ((CommentContentItem) commentItems.get(clickedItemNumber)).getId();
            mCommentsPresenter.deleteComment(commentId, clickedItemNumber);
            dotsMenuAlertDialog.dismiss();
        });
    }

    private void setBlockUserButtonAction(Button blockUserButton, final int clickedItemNumber) {
        blockUserButton.setOnClickListener(view -> {
            String userId = ((CommentContentItem) commentItems.get(clickedItemNumber)).getUser().getId();
            userBlockingProvider.blockUser(userId);
            dotsMenuAlertDialog.dismiss();
        });
    }

    private void setUnblockUserButtonAction(Button unblockUserButton, final int clickedItemNumber) {
        unblockUserButton.setOnClickListener(view -> {
            String userId = ((CommentContentItem) commentItems.get(clickedItemNumber)).getUser().getId();
            userBlockingProvider.unblockUser(userId);
            dotsMenuAlertDialog.dismiss();
        });
    }

    /**
     * isLiked is the state before the tap, so a liked comment is unliked and the reverse.
     */
    @Override
    public void commentLikeButtonClicked(TextView likesTextView, int clickedItem, boolean isLiked) {
        String commentId = ((CommentContentItem) commentItems.get(clickedItem)).getId();
        if (isLiked) {
            mCommentsPresenter.unlikeComment(commentId, clickedItem);
        } else {
            mCommentsPresenter.likeComment(commentId, clickedItem);
        }
    }

    /**
     * The adapter's likes are refreshed right away, before the presenter answers;
     * onLikePostInteraction then updates the counts on the copy, and onLikePostError refreshes the
     * adapter again.
     */
    @Override
    public void postLikeButtonClicked(Post post, int clickedItem) {
        if (post.realmGet$liked()) {
            mCommentsPresenter.unlikePost(post.getId(), clickedItem);
        } else {
            mCommentsPresenter.likePost(post.getId(), clickedItem);
        }
        commentsRecyclerViewAdapter.updateLikes();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setSendButtonAction();
    }

    /**
     * The input is cleared and disabled and a placeholder comment is shown before the server
     * answers. onCommentSent re-enables the input and reloads the list, while onCommentSentError
     * removes the placeholder.
     */
    private void setSendButtonAction() {
        createCommentButton.setOnClickListener(view -> {
            Utils.hideSoftInput(activity);
            if (Utils.isConnectedToInternet() && !TextUtils.isEmpty(postId)) {
                newCommentText = newCommentInputTextView.getText().toString();
                if (newCommentText.trim().length() > 0) {
                    // Mentions must be resolved from the spans before the text is cleared on the
                    // next lines, because clearing removes the spans.
                    List<User> mentionedList = mentionedUsers();
                    List<String> mentionedIds = mentionedUsersIds(mentionedList);
                    mCommentsPresenter.sendComment(postId, newCommentText, mentionedIds);
                    newCommentInputTextView.setText("");
                    newCommentInputTextView.setEnabled(false);
                    mSendProgressBar.setVisibility(View.VISIBLE);
                    commentsRecyclerViewAdapter.addCommentItem(setMockComment(newCommentText, mentionedList));
                    smoothScrollHandler.postDelayed(smoothScrollRunnable, SCROLL_UPDATE_DELAY);
                    mentionedUsers.clear();
                    newCommentText = "";
                }
            } else {
                Toast.makeText(activity, Utils.getStringValue(R.string.no_internet_connection_message, activity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private CommentContentItem setMockComment(String msg, List<User> userMentions) {
        commentContentItem = new CommentContentItem();
        commentContentItem.setMsg(msg);
        commentContentItem.setLikes(0);
        commentContentItem.setId(String.valueOf(lastCommentId++));
        commentContentItem.setReports(0);
        commentContentItem.setTs((new Date().getTime()) / 1000L);
        commentContentItem.setLiked(false);
        commentContentItem.setMentions(userMentions);
        User commentUser = new User(UserDetails.getInstance().getId(),
                UserDetails.getInstance().getFirstName(),
                UserDetails.getInstance().getLastName(),
                UserDetails.getInstance().getUsername(),
                UserDetails.getInstance().getRoleId(),
                UserDetails.getInstance().getAvatarUrl(),
                false);
        commentContentItem.setUser(commentUser);
        return commentContentItem;
    }

    @Override
    public void shareButtonClicked(String postId) {
        ShareManager.sharePost(getActivity(), postId);
    }

    /**
     * lastId may still be "" after a refresh, or null if no full page has arrived, and is sent as
     * it is.
     */
    @Override
    public void showMoreCommentsClicked() {
        addPreviousComments = true;
        mCommentsPresenter.getComments(postId, lastId, "prev");
    }

    /**
     * A null response is treated as an empty page. The header is removed before items are added
     * and added again afterwards. If onPause cleared the header model, loadPost rebuilds it first.
     * The cursor is updated only after the list has changed.
     */
    private void processCommentItemResponse(CommentItemsResponse response) {
        LinkedList<CommentItemObject> fetchedCommentItemObjects = new LinkedList<>();
        if (response != null) {
            fetchedCommentItemObjects.addAll(response.getData());
        }
        if (headerAdded) {
            commentsRecyclerViewAdapter.removeHeader();
        }
        if (addPreviousComments) {
            commentsRecyclerViewAdapter.addPreviousComments(fetchedCommentItemObjects);
            addPreviousComments = false;
        } else {
            commentsRecyclerViewAdapter.clear();
            commentsRecyclerViewAdapter.addAll(fetchedCommentItemObjects);
        }
        if (postItemFromComments == null) {
            loadPost();
        }
        commentsRecyclerViewAdapter.addHeader(postItemFromComments);
        headerAdded = true;
        commentsRecyclerView.scheduleLayoutAnimation();
        getLastCommentItemId(response);
    }

    private void getLastCommentItemId(CommentItemsResponse response) {
        // Only a full page of 10 comments yields an id to page back from
        if (response != null && response.getData().size() == 10) {
            // When fewer than 10 comments arrive, lastId keeps its previous value.
            lastId = ((CommentContentItem) response.getData().get(9)).getId();
        }
    }

    /**
     * Skipped when there is no context or an UpdateAppDialog message is already showing. The
     * dialog cannot be cancelled, so pressing OK is the only way out, and it closes the screen.
     */
    private void showPostNotAvailableDialog(String message) {
        Context context = getContext();
        if (context != null && !UpdateAppDialog.messageShown) {
            ErrorDialog errorDialog = ErrorDialog.newInstance(context);
            errorDialog.show();
            errorDialog.setCancelable(false);
            errorDialog.setErrorMessage(Utils.getErrorMessageOrDefault(message, R.string.post_unavailable, activity));
            errorDialog.setOkButtonOnClickListener(new DialogClickListener(errorDialog));
        }
    }

    /**
     * The response's edge goes into a static field on Utils before the list is updated.
     */
    @Override
    public void onCommentsReceived(CommentItemsResponse response) {
        Utils.COMMENTS_EDGE = response.getEdge();
        processCommentItemResponse(response);
    }

    /**
     * The post is stamped with this fragment's fan flag before being stored, so loadPost posts to
     * the matching home or fan LiveData. The first page of comments is then requested with an
     * empty cursor and direction.
     */
    @Override
    public void onPostReceived(PostItemResponse response) {
        response.getData().realmSet$fanPost(isFan);
        DatabaseHelper.getInstance().persistOrUpdate(response.getData());
        loadPost();
        mCommentsPresenter.getComments(postId, "", "");
    }

    /**
     * The local copy of the post is deleted before the unavailable dialog appears.
     */
    @Override
    public void onPostReceivedError(String message) {
        DatabaseHelper.getInstance().deletePost(postId);
        TalnoTecLogger.d(TAG, message);
        showPostNotAvailableDialog(message);
    }

    @Override
    public void onPostReportError(String message) {
        mSnackbarHelper.showSnackBarWithText(message);
    }

    @Override
    public void onPostReported(String message) {
        mSnackbarHelper.showSnackBarWithText(message);
    }

    /**
     * Shows a generic title with the server message when still attached; httpCode is not used.
     */
    @Override
    public void onGetCommentsError(String message, int httpCode) {
        if (activity != null) {
            ErrorDialog.newInstance(activity).displayError(getResources().getString(R.string.something_went_wrong), message);
        }
    }

    /**
     * Asks the adapter to update the likes of the comment at that position.
     */
    @Override
    public void onLikeCommentInteractionError(String message, int clickedItem) {
        commentsRecyclerViewAdapter.updateCommentLikes(clickedItem);
        TalnoTecLogger.d(TAG, message);
    }

    @Override
    public void onLikePostError(String message, int clickedItem) {
        TalnoTecLogger.d(TAG, message);
        commentsRecyclerViewAdapter.updateLikes();
    }

    /**
     * Only the last adapter entry is removed, and the text typed for the failed comment is gone,
     * since it was cleared on send.
     */
    @Override
    public void onCommentSentError(String message) {
        mSendProgressBar.setVisibility(View.INVISIBLE);
        TalnoTecLogger.d(TAG, message);
        commentsRecyclerViewAdapter.removeLastComment();
        ErrorDialog errorDialog = ErrorDialog.newInstance(activity);
        errorDialog.displayError(Utils.getErrorMessageOrDefault(message, R.string.something_went_wrong, activity));
        newCommentInputTextView.setEnabled(true);
        newCommentInputTextView.setText("");
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCommentReported(MessageResponse messageResponse) {
        mSnackbarHelper.showSnackBarWithText(messageResponse.getMessage());
    }

    /**
     * The row is removed by the position captured when the menu opened, and then the count goes
     * down by one.
     */
    @Override
    public void onCommentDeleted(MessageResponse messageResponse, int clickedItem) {
        commentsRecyclerViewAdapter.removeComment(clickedItem);
        updateCommentsNumber(true);
    }

    /**
     * The broadcast action depends on whether the post is a fan post; the activity finishes right
     * after sending it.
     */
    @Override
    public void onPostDeleted() {
        Intent intent = new Intent();
        if (!mPost.realmGet$fanPost()) {
            intent.setAction("home_post_deleted_successfully");
        } else {
            intent.setAction("fan_post_deleted_successfully");
        }
        requireActivity().sendBroadcast(intent);
        getActivity().finish();
    }

    /**
     * Counts are raised, the placeholder gets its real id, and then the first page is fetched
     * again, which replaces the list.
     */
    @Override
    public void onCommentSent(IdResponse idResponse) {
        updateCommentsNumber(false);
        commentContentItem.setId(idResponse.getId());
        mSendProgressBar.setVisibility(View.INVISIBLE);
        newCommentInputTextView.setEnabled(true);
        mCommentsPresenter.getComments(postId, "", "");
    }

    /**
     * Changes the comment count by one in the database, starting from mPost's count, and
     * separately on the detached copy, whose new value is posted to LiveData. A post with 7
     * comments becomes 8 after a send and 6 after a delete. The header model then takes mPost's
     * count and replaces the shown header if one exists.
     */
    private void updateCommentsNumber(boolean isDeleted) {
        if (!isDeleted) {
            DatabaseHelper.getInstance().updatePostCommentsNumber(mPost.getId(), mPost.getComments() + 1L);
            if (!copyPost.realmGet$fanPost()) {
                long updatedComments = copyPost.getComments() + 1L;
                CommentsActivity.Companion.getHomeCommentsNumber().postValue(updatedComments);
                copyPost.setComments(updatedComments);
            } else {
                long updatedComments = copyPost.getComments() + 1L;
                CommentsActivity.Companion.getFanCommentsNumber().postValue(updatedComments);
                copyPost.setComments(updatedComments);
            }
        } else {
            DatabaseHelper.getInstance().updatePostCommentsNumber(mPost.getId(), mPost.getComments() - 1L);
            if (!copyPost.realmGet$fanPost()) {
                long updatedComments = copyPost.getComments() - 1L;
                CommentsActivity.Companion.getHomeCommentsNumber().postValue(updatedComments);
                copyPost.setComments(updatedComments);
            } else {
                long updatedComments = copyPost.getComments() - 1L;
                CommentsActivity.Companion.getFanCommentsNumber().postValue(updatedComments);
                copyPost.setComments(updatedComments);
            }
        }
        if (postItemFromComments == null) {
            loadPost();
        }
        postItemFromComments.setCommentsNumber(mPost.getComments());
        if (headerAdded) {
            commentsRecyclerViewAdapter.replaceHeader(postItemFromComments);
        }
    }

    /**
     * Stops both spinners and grays out the send button before telling the user.
     */
    @Override
    public void onNoNetworkConnection() {
        mProgressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (activity != null) {
            handleSendButtonValidation(false, ContextCompat.getColor(activity, R.color.grayColor));
        }
        String noNetworkMessage = Utils.getStringValue(R.string.no_internet_connection_message, activity);
        TalnoTecLogger.d(TAG, noNetworkMessage);
        Toast.makeText(activity, noNetworkMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Disables sending while offline; onNetworkAlive reattaches the controller, which decides the
     * button state again.
     */
    @Override
    public void onNetworkDown() {
        if (activity != null) {
            handleSendButtonValidation(false, ContextCompat.getColor(activity, R.color.grayColor));
        }
    }

    /**
     * Only the exact message "Post liked" counts as a like; any other message is handled as an
     * unlike. A copy with 12 likes moves to 13 or to 11, and the heart state is posted before the
     * count.
     */
    @Override
    public void onLikePostInteraction(String message, int clickedItem) {
        if (message.equals("Post liked")) {
            if (!copyPost.realmGet$fanPost()) {
                CommentsActivity.Companion.getHomeCommentsLikedHeart().postValue(true);
                copyPost.setLiked(true);
                long newLikesNumber = copyPost.getLikes() + 1L;
                CommentsActivity.Companion.getHomeCommentsLikesNumber().postValue(newLikesNumber);
                copyPost.setLikes(newLikesNumber);
            } else {
                CommentsActivity.Companion.getFanCommentsLikedHeart().postValue(true);
                copyPost.setLiked(true);
                long newLikesNumber = copyPost.getLikes() + 1L;
                CommentsActivity.Companion.getFanCommentsLikesNumber().postValue(newLikesNumber);
                copyPost.setLikes(newLikesNumber);
            }
        } else {
            if (!copyPost.realmGet$fanPost()) {
                CommentsActivity.Companion.getHomeCommentsLikedHeart().postValue(false);
                copyPost.setLiked(false);
                long newLikesNumber = copyPost.getLikes() - 1L;
                CommentsActivity.Companion.getHomeCommentsLikesNumber().postValue(newLikesNumber);
                copyPost.setLikes(newLikesNumber);
            } else {
                CommentsActivity.Companion.getFanCommentsLikedHeart().postValue(false);
                copyPost.setLiked(false);
                long newLikesNumber = copyPost.getLikes() - 1L;
                CommentsActivity.Companion.getFanCommentsLikesNumber().postValue(newLikesNumber);
                copyPost.setLikes(newLikesNumber);
            }
        }
    }

    @Override
    public void onLikeCommentInteraction(String message, int clickedItem) {
    }

    /**
     * The dummy artist is put first when its username starts with the latest keywords, which is
     * always the case after a bare "@". The mention list then takes the place of the comments
     * list.
     */
    @Override
    public void onRetrievedUserMentions(List<User> users) {
        String cleanPrefix = getCleanMentionPrefix();
        User dummyArtist = User.dummyArtistUser(getActivity());
        if (dummyArtist.getUsername().startsWith(cleanPrefix)) {
            users.add(0, dummyArtist);
        }
        mentionsRecycleView.setVisibility(View.VISIBLE);
        mentionsRecyclerViewAdapter.addAll(users);
        commentsRecyclerView.setVisibility(View.GONE);
        mentionTextView.setVisibility(View.GONE);
    }

    /**
     * Returns the keywords stored by onQueryReceived as they are.
     */
    private String getCleanMentionPrefix() {
        return mentionsLatestUsername;
    }

    /**
     * With no server results, the dummy artist alone is shown if its username matches the
     * keywords; otherwise the comments list returns.
     */
    @Override
    public void onEmptyUserMentions() {
        String cleanMentionPrefix = getCleanMentionPrefix();
        User user = User.dummyArtistUser(getActivity());
        if (user.getUsername().startsWith(cleanMentionPrefix)) {
            List<User> usersList = new ArrayList<>();
            usersList.add(user);
            mentionsRecycleView.setVisibility(View.VISIBLE);
            mentionsRecyclerViewAdapter.addAll(usersList);
            commentsRecyclerView.setVisibility(View.GONE);
            mentionTextView.setVisibility(View.GONE);
        } else {
            mentionsRecycleView.setVisibility(View.GONE);
            commentsRecyclerView.setVisibility(View.VISIBLE);
            mentionTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailedToRetrievedUserMentions() {
        mentionsRecycleView.setVisibility(View.GONE);
        commentsRecyclerView.setVisibility(View.VISIBLE);
        mentionTextView.setVisibility(View.GONE);
    }

    /**
     * Reloads from the start and reattaches the text controller, and keeps the send button
     * disabled while the input is blank.
     */
    @Override
    public void onNetworkAlive() {
        refreshComments();
        newCommentInputTextView.setTextController(textController, Constants.CONTENT_INPUT_MAX_LENGTH, false);
        if (newCommentInputTextView.getText().toString().trim().isEmpty()) {
            handleSendButtonValidation(false, ContextCompat.getColor(getContext(), R.color.grayColor));
        }
    }

    /**
     * Re-reading the post posts its current counts again, and offline the same handling as a
     * failed request is applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPost();
        if (!Utils.isConnectedToInternet()) {
            this.onNoNetworkConnection();
        }
    }

    /**
     * Both attach overloads store getActivity() instead of the argument.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    /**
     * Stops the mention timer and both subscriptions, then clears activity, which later callbacks
     * null-check.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mentionsSearchDelayTimer.cancel();
        mCommentsPresenter.unSubscribe();
        userBlockingProvider.unSubscribe();
        this.activity = null;
    }

    @Override
    public void onOverflowClick(Post post) {
        showActionsDialog(post);
    }

    /**
     * The last argument is !isFan; report, delete, edit, share, block and unblock are routed to
     * the presenter, navigation, sharing or the blocking provider.
     */
    private void showActionsDialog(final Post post) {
        final PostActionsDialog postActionsDialog = new PostActionsDialog(getActivity(), post, new PostActionsDialog.Callback() {
            @Override
            public void onInappropriateClick(String id) {
                mCommentsPresenter.reportPost(id);
            }

            @Override
            public void onDeleteClick(Post post) {
                mCommentsPresenter.deletePost(post.realmGet$id());
            }

            @Override
            public void onEditClick(Post post) {
                // The navigation gets a detached copy of the database post for this fragment's
                // postId, together with a bundle built from the post passed in.
                Bundle bundle = Utils.configurePostBundle(post);
                Post dbPost = DatabaseHelper.getInstance().getPost(postId);
                Post detachedPost = DatabaseHelper.getInstance().getRealm().copyFromRealm(dbPost);
                NavigationRouter.Companion.goToMakeAPostActivity(bundle, detachedPost, getActivity());
            }

            @Override
            public void onShareClick(Post post) {
                ShareManager.sharePost(getActivity(), postId);
            }

            @Override
            public void onBlockUserClick(Post post) {
                userBlockingProvider.blockUser(post.realmGet$owner().getId());
            }

            @Override
            public void onUnblockUserClick(Post post) {
                userBlockingProvider.unblockUser(post.realmGet$owner().getId());
            }
        }, !isFan);
        postActionsDialog.show();
    }

    @Override
    public void onReportClick(String id) {

    }

    /**
     * Users who may not change the post get a not-owner message instead of the editor.
     */
    @Override
    public void editButtonClicked(Post post) {
        if (UserDetails.getInstance().contentChangeDenied(post.getOwner())) {
            ErrorDialog.newInstance(activity).displayError(Utils.getNotOwnerMessage(post.getOwner(), "post", activity));
        } else {
            Bundle bundle = Utils.configurePostBundle(post);
            NavigationRouter.Companion.goToMakeAPostActivity(bundle, getActivity());
        }

    }

    @Override
    public void onVideoPlay(Video video) {
        NavigationRouter.Companion.openVideoPlaybackActivity(getActivity(), video);
    }

    /**
     * The screen width from onCreate picks the photo URL.
     */
    @Override
    public void onPhotoClick(Photo photo) {
        String photoUrl = photo.getUrl(width);
        NavigationRouter.Companion.openDismissibleSinglePhotoActivity(getActivity(), photoUrl);
    }

    @Override
    public void onExternalUrl(String url) {
        ChromeCustomTabHelperKt.presentChrome(this, "", url);
    }

    /**
     * Opens subscriptions only for users who are neither subscribed nor an artist or manager.
     */
    @Override
    public void onSubscriptionClick() {
        if (!UserDetails.getInstance().isSubscribed()
                && !UserDetails.getInstance().isArtistOrManager()) {
            NavigationRouter.Companion.goToSubscriptionActivity(getActivity());
        }
    }

    /**
     * The cursor position is saved before inserting, because updateUserMentionsFont calls setText,
     * which moves the cursor to the start; updateCursorPosition then puts it back after the
     * mention.
     */
    @Override
    public void onUserSelected(User user) {
        mentionedUsers.add(user);
        String mention = "@" + user.getUsername();
        Mention mentionItem = new Mention(mention);
        int cursorMentionPositionBeforeInsertion = newCommentInputTextView.getSelectionStart();
        newCommentInputTextView.insertMention(mentionItem);
        mentionsRecycleView.setVisibility(View.GONE);
        commentsRecyclerView.setVisibility(View.VISIBLE);
        updateUserMentionsFont();
        updateCursorPosition(cursorMentionPositionBeforeInsertion, mention);
    }

    /**
     * Keeps the order and duplicates of the matched users.
     */
    private List<String> mentionedUsersIds(List<User> users) {
        List<String> ids = new ArrayList<>();
        for (User user : users) {
            ids.add(user.getId());
        }
        return ids;
    }

    private List<User> mentionedUsers() {
        List<MentionSpan> spans = newCommentInputTextView.getMentionsText().getMentionSpans();
        List<User> matchedUsers = new ArrayList<>();
        for (MentionSpan span : spans) {
            String primaryText = span.getMention().getSuggestiblePrimaryText();
            String username = primaryText.substring(1);
            for (User user : mentionedUsers) {
                String userName = user.getUsername();
                if (username.equals(userName)) {
                    matchedUsers.add(user);
                    break;
                }
            }
        }
        return matchedUsers;
    }

    /**
     * Copies the current text, adds a bold typeface span over the range of each mention span, and
     * writes the text back.
     */
    private void updateUserMentionsFont() {
        Typeface font = ResourcesCompat.getFont(getActivity(), R.font.roboto_font_bold);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(newCommentInputTextView.getText());
        int textLength = spannableStringBuilder.length();
        MentionSpan[] charSequenceSpans = spannableStringBuilder.getSpans(0, textLength, MentionSpan.class);
        for (MentionSpan span : charSequenceSpans) {
            int start = spannableStringBuilder.getSpanStart(span);
            int end = spannableStringBuilder.getSpanEnd(span);
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(font);
            spannableStringBuilder.setSpan(typefaceSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        newCommentInputTextView.setText(spannableStringBuilder);
    }

    private void updateCursorPosition(final int cursorMentionPositionBeforeInsertion, final String mention) {
        if (!userMentionPrefix.startsWith("@")) {
            userMentionPrefix = "@" + userMentionPrefix;
        }
        int cursorPositionAfterInsertion = cursorMentionPositionBeforeInsertion + mention.length() - userMentionPrefix.length();
        int maxLength = newCommentInputTextView.getText().length();
        cursorPositionAfterInsertion = (cursorPositionAfterInsertion >= maxLength) ? maxLength - 1 : cursorPositionAfterInsertion;
        if (cursorPositionAfterInsertion >= 0) {
            Selection.setSelection(newCommentInputTextView.getText(), cursorPositionAfterInsertion);
        }
        userMentionPrefix = "";
    }

    /**
     * Only hiding is handled here; the mention list is shown by onQueryReceived and the mention
     * result callbacks.
     */
    @Override
    public void displaySuggestions(boolean display) {
        if (!display) {
            mentionsRecycleView.setVisibility(View.GONE);
            commentsRecyclerView.setVisibility(View.VISIBLE);
            mentionTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isDisplayingSuggestions() {
        return false;
    }

    @Override
    public List<String> onQueryReceived(QueryToken queryToken) {
        userMentionPrefix = queryToken.getTokenString();
        String searchingMessage = getString(R.string.searching_message, queryToken.getKeywords());
        mentionTextView.setText(searchingMessage);
        if (userMentionPrefix.equals("@")) {
            List<User> conversationUsers = conversationUsers();
            mentionsRecyclerViewAdapter.addAll(conversationUsers);
            mentionsRecycleView.setVisibility(View.VISIBLE);
            commentsRecyclerView.setVisibility(View.GONE);
            mentionTextView.setVisibility(View.GONE);
            mentionsLatestUsername = "";
            if (mentionsSearchDelayTimerTask != null) {
                mentionsSearchDelayTimerTask.cancel();
            }
            mCommentsPresenter.findUserMentions(null);
        } else if (userMentionPrefix.startsWith("@")) {
            mentionsLatestUsername = queryToken.getKeywords();
            if (mentionsSearchDelayTimerTask != null) {
                mentionsSearchDelayTimerTask.cancel();
            }
            mentionTextView.setVisibility(View.VISIBLE);
            mentionsRecycleView.setVisibility(View.GONE);
            commentsRecyclerView.setVisibility(View.GONE);
            mentionsSearchDelayTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's thread, so the presenter call is moved to the
                    // UI thread, and it reads the keywords as they are when it runs.
                    activity.runOnUiThread(() -> mCommentsPresenter.findUserMentions(mentionsLatestUsername));
                }
            };
            mentionsSearchDelayTimer.schedule(mentionsSearchDelayTimerTask, Constants.MENTIONS_SEARCH_DELAY);
        }
        return null;
    }

    /**
     * The post owner's role decides the list: artist and manager posts use the artist rule, all
     * other posts the fan rule.
     */
    private List<User> conversationUsers() {
        List<User> users = new ArrayList<>();
        if (Utils.isRoleArtistOrManager(mPost.realmGet$owner().getRoleId())) {
            users.addAll(conversationUsersArtistPost());
        } else {
            users.addAll(conversationUsersFanPost());
        }
        return users;
    }

    /**
     * Starting at index 1 skips the first entry. Commenters who are not artists or managers are
     * added once each by id, and the dummy artist goes first.
     */
    private List<User> conversationUsersArtistPost() {
        List<User> users = new ArrayList<>();
        for (int i = 1; i < commentItems.size(); i++) {
            CommentContentItem item = (CommentContentItem) commentItems.get(i);
            if (!Utils.isRoleArtistOrManager(item.getUser().getRoleId())) {
                if (!containsUser(users, item.getUser().getId())) {
                    users.add(item.getUser());
                }
            }
        }
        users.add(0, User.dummyArtistUser(getActivity()));
        return users;
    }

    /**
     * Collects distinct commenters other than the post owner, then drops any artist or manager. If
     * one was seen the dummy artist is added, and the owner always goes first. Owner O with
     * comments by fan A, manager M and A again gives O, dummy artist, A.
     */
    private List<User> conversationUsersFanPost() {
        List<User> users = new ArrayList<>();
        User postOwner = mPost.realmGet$owner();
        for (int i = 1; i < commentItems.size(); i++) {
            CommentContentItem item = (CommentContentItem) commentItems.get(i);
            if (!item.getUser().getId().equals(postOwner.getId())) {
                if (!containsUser(users, item.getUser().getId())) {
                    users.add(item.getUser());
                }
            }
        }
        List<User> finalUsers = new ArrayList<>();
        boolean hasArtist = false;
        for (User user : users) {
            if (!Utils.isRoleArtistOrManager(user.getRoleId())) {
                finalUsers.add(user);
            } else {
                hasArtist = true;
            }
        }
        if (hasArtist) {
            finalUsers.add(0, User.dummyArtistUser(getActivity()));
        }
        finalUsers.add(0, postOwner);
        return finalUsers;
    }

    /**
     * Linear search by id; the lists built here are small.
     */
    private boolean containsUser(List<User> users, String userId) {
        for (User item : users) {
            if (item.getId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offline nothing happens, not even a refresh. The broadcast carries the blocked user's id
     * under the "postIdToBlock" key.
     */
    @Override
    public void onUserSuccessfullyBlocked(String userId) {
        if (Utils.isConnectedToInternet()) {
            refreshComments();
            Intent intent = new Intent();
            intent.setAction("fan_wall_block_user");
            intent.putExtra("postIdToBlock", userId);
            requireActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onFailedToBlockUser(String userId, String message) {
        ErrorDialog.newInstance(activity).displayError(Utils.getErrorMessageOrDefault(message, R.string.error_failed_to_block, activity));
    }

    @Override
    public void onUserSuccessfullyUnblocked(String userId) {
        if (Utils.isConnectedToInternet()) {
            refreshComments();
            Intent intent = new Intent();
            intent.setAction("fan_wall_unblock_user");
            intent.putExtra("postIdToBlock", userId);
            requireActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onFailedToUnblockUser(String userId, String message) {
        ErrorDialog.newInstance(activity).displayError(Utils.getErrorMessageOrDefault(message, R.string.error_failed_to_unblock, activity));
    }

    /**
     * Closes the post-unavailable dialog and then triggers back navigation on the host activity.
     */
    private class DialogClickListener implements View.OnClickListener {

        ErrorDialog dialog;

        private DialogClickListener(ErrorDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            activity.onBackPressed();
        }
    }
}
