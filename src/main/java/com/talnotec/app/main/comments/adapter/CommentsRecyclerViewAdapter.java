/*
 * Shows one post header followed by its comments in a RecyclerView, backed by a single LinkedList
 * of CommentItemObject. A PostItemFromComments at index 0 is drawn with the item_comment_header
 * layout through the inner PostItemViewHolder; every other entry is cast to CommentContentItem and
 * drawn as a comment cell. Clicks on either row type are passed to the host's Callback, but like
 * toggles, blocked-content expansion and list edits change the shared list here first and then
 * call the matching notify method. Header refreshes can be partial: the LIKES and COMMENTS
 * payloads redraw only the like count or comment count instead of rebinding the whole post.
 */
package com.talnotec.app.main.comments.adapter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talnotec.app.R;
import com.talnotec.app.common.UrlIndexes;
import com.talnotec.app.data.DatabaseHelper;
import com.talnotec.app.data.models.response.homefeed.CommentContentItem;
import com.talnotec.app.data.models.response.homefeed.CommentItemObject;
import com.talnotec.app.data.models.response.homefeed.Photo;
import com.talnotec.app.data.models.response.homefeed.Post;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.data.models.response.homefeed.Video;
import com.talnotec.app.main.comments.data.PostItemFromComments;
import com.talnotec.app.main.comments.viewholders.ViewHolderCommentItem;
import com.talnotec.app.main.widget.PostItemView;
import com.talnotec.app.utility.TimeFormatUtil;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;
import com.talnotec.app.utility.customviews.CustomTypefaceSpan;

import org.jetbrains.annotations.NotNull;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_POST and TYPE_COMMENT_ITEM are view types; COMMENTS and LIKES are payload tokens passed
     * to notifyItemChanged(0, ...) and checked with equals in the payload bind, where autoboxed
     * Integers compare by value.
     */
    private static final int TYPE_POST = 1;
    private static final int TYPE_COMMENT_ITEM = 2;
    private static final int COMMENTS = 3;
    private static final int LIKES = 4;

    /**
     * Refers to whatever list the adapter object returns, and every mutator below edits it in
     * place; when a header is present it sits at index 0, so methods that cast get(0) to
     * PostItemFromComments depend on that order.
     */
    private final LinkedList<CommentItemObject> commentItemList;
    private final Context context;
    private final Callback callback;
    /**
     * Copied onto the header post only when the payload-aware bind has no payloads, so changing it
     * has no effect until the header is fully rebound.
     */
    public boolean isFan;
    /**
     * Created lazily from the first parent's context and reused for every later view holder.
     */
    private LayoutInflater inflater;

    /**
     * Host-side receiver for user actions: comment cells call commentLikeButtonClicked and
     * dotsMenuClicked, and PostItemViewHolder forwards the header's PostItemView events to the
     * rest.
     */
    public interface Callback {

        void commentLikeButtonClicked(TextView view, int position, boolean isLiked);

        void dotsMenuClicked(int position);

        void editButtonClicked(Post post);

        void onExternalUrl(String url);

        void onOverflowClick(Post post);

        void onPhotoClick(Photo photo);

        void onReportClick(String id);

        void onSubscriptionClick();

        void onVideoPlay(Video video);

        void postLikeButtonClicked(Post post, int position);

        void shareButtonClicked(String postId);

        void showMoreCommentsClicked();
    }

    public CommentsRecyclerViewAdapter(CommentsRecyclerViewAdapterObject adapterObject, Callback callback) {
        this.commentItemList = adapterObject.getCommentItemList();
        this.context = adapterObject.getContext();
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return commentItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only element 0 is checked, whatever the position: with [post, c1, c2] the types are 1,
        // 2, 2, and with [c1, c2] both rows are type 2, so a header anywhere but the front is
        // treated as a comment.
        final boolean isFirstPosition = position == 0;
        final boolean isPostItem = commentItemList.get(0) instanceof PostItemFromComments;
        final boolean isFirstPosPostItem = isFirstPosition && isPostItem;
        return isFirstPosPostItem ? TYPE_POST : TYPE_COMMENT_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        switch (viewType) {
            case TYPE_COMMENT_ITEM:
                return createCommentViewHolder(parent);

            case TYPE_POST:
                return createPostViewHolder(parent);

            default:
                return null;
        }
    }

    private RecyclerView.ViewHolder createCommentViewHolder(@NonNull ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.item_comment_cell, parent, false);

        return new ViewHolderCommentItem(contentView);
    }

    private RecyclerView.ViewHolder createPostViewHolder(@NonNull ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.item_comment_header, parent, false);

        return new PostItemViewHolder(contentView, callback);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binds the header without copying isFan onto it, unlike the empty-payload branch of the
        // overload below.
        switch (holder.getItemViewType()) {
            case TYPE_COMMENT_ITEM:
                configureCommentItemViewHolder((ViewHolderCommentItem) holder, position);
                break;

            case TYPE_POST:
                ((PostItemViewHolder) holder).bind((PostItemFromComments) commentItemList.get(position), position);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Comment rows are fully rebound whatever the payloads; for the header, an empty payload
        // list means a full bind, otherwise each LIKES or COMMENTS token updates just that
        // counter.
        switch (holder.getItemViewType()) {
            case TYPE_COMMENT_ITEM:
                configureCommentItemViewHolder((ViewHolderCommentItem) holder, position);
                break;

            case TYPE_POST:
                if (payloads.isEmpty()) {
                    PostItemFromComments post = (PostItemFromComments) commentItemList.get(position);
                    post.isFanPost = isFan;
                    ((PostItemViewHolder) holder).bind(post, position);
                    break;
                }

                for (Object payload : payloads) {

                    if (payload.equals(LIKES)) {
                        updateLikesUI((PostItemViewHolder) holder, position);
                        continue;
                    }

                    if (payload.equals(COMMENTS)) {
                        updateCommentsUI((PostItemViewHolder) holder, position);
                    }
                }
                break;
        }

    }

    private void updateLikesUI(PostItemViewHolder holder, int position) {
        PostItemFromComments post = (PostItemFromComments) commentItemList.get(position);

        if (post != null) {
            holder.updateLikes(post);
        }
    }

    /**
     * The count shown is the list size minus two, computed after any append: with five entries in
     * the list the header shows 3.
     */
    private void updateCommentsUI(PostItemViewHolder holder, int position) {
        PostItemFromComments post = (PostItemFromComments) commentItemList.get(position);

        if (post != null) {
            holder.updateComments(commentItemList.size() - 2);
        }
    }

    private void configureCommentItemViewHolder(ViewHolderCommentItem holder, int position) {
        CommentContentItem commentItem = (CommentContentItem) commentItemList.get(position);
        // Passed to userTypeColor as a fixed true, so the avatar ring color never follows the
        // current theme here.
        boolean useDarkTheme = true;

        if (commentItem != null) {
            User user = commentItem.getUser();

            int userTypeColor = user.userTypeColor(context, useDarkTheme);
            int userNameColor = ContextCompat.getColor(context, R.color.blackColor);
            //set avatar holder user type color
            holder.getAvatarView().setUserTypeColor(userTypeColor);
            boolean isArtist = Utils.isRoleArtistOrManager(commentItem.getUser().getRoleId());
            // Artists and managers appear under the shared artist slug, and setProfilePicture
            // below gives them the artist icon, instead of their own username and avatar.
            String userName = isArtist ? Utils.artistSlug(context) : commentItem.getUser().getUsername();
            List<User> mentions = commentItem.getMentions();
            long timeStamp = commentItem.getTs();
            String message = commentItem.getMsg();
            String imageUrl = commentItem.getUser().getAvatarUrl();
            int likes = commentItem.getLikes();
            boolean isLiked = commentItem.getLiked();
            ImageView profilePicture = holder.getProfilePicture();
            TextView likesText = holder.getLikesNumber();
            TextView dateText = holder.getDate();
            TextView userNameText = holder.getAuthorName();
            TextView messageText = holder.getMessage();
            ImageView dotsMenuButton = holder.getCommentDotsMenuButton();
            TextView blockedText = holder.getBlockedContentTextView();

            setProfilePicture(imageUrl, profilePicture, isArtist);
            userNameText.setText(userName);
            userNameText.setTextColor(userNameColor);
            setUserLikes(isLiked, likesText);
            likesText.setText(Utils.getKNotation(likes));
            setDate(timeStamp, dateText);
            setMessage(
                    message,
                    messageText,
                    context.getString(R.string.comment_link),
                    mentions);
            setCommentDotsAction(dotsMenuButton, position);

            // Example: a blocked user's comment not yet expanded gives true, so the message is
            // hidden, the like count is made INVISIBLE so it keeps its space, and the label is
            // shown; once the label is tapped the expanded flag makes this false on every later
            // bind.
            boolean shouldShowBlockedContentText =
                    !commentItem.isBlockedContentExpanded() &&
                            (user.isBlocked() || commentItem.shouldShowOffensiveLabel());

            messageText.setVisibility(shouldShowBlockedContentText ? View.GONE : View.VISIBLE);
            likesText.setVisibility(shouldShowBlockedContentText ? View.INVISIBLE : View.VISIBLE);
            blockedText.setVisibility(shouldShowBlockedContentText ? View.VISIBLE : View.GONE);

            // A blocked user takes precedence over the offensive-content label when both apply.
            blockedText.setText(user.isBlocked() ?
                    holder.itemView.getContext().getString(R.string.user_blocked) :
                    holder.itemView.getContext().getString(R.string.offensive_content));
        }

        addCommentLikeOnClickListener(commentItem, holder.getLikesNumber(), position);
        addBlockedLabelOnClickListener(commentItem, holder, position);
    }

    private void setCommentDotsAction(ImageView dots, final int position) {

        // The position is captured at bind time; a recycled view gets a new listener on its next
        // bind, so the stored value matches the row it currently shows.
        dots.setOnClickListener(view -> {

            if (callback != null) {
                callback.dotsMenuClicked(position);
            }

        });

    }

    /**
     * When URLs are found the text becomes a link spannable and LinkMovementMethod is set so the
     * link spans react to taps; without URLs an empty message hides the view, though
     * configureCommentItemViewHolder sets the message visibility again after this call.
     */
    private void setMessage(String message, TextView textView, String stringLink, List<User> users) {
        List<UrlIndexes> listIndexes = Utils.findIfContainsUrls(message);

        if (!listIndexes.isEmpty()) {
            SpannableStringBuilder spannableString = Utils.buildLinkSpannable(listIndexes, message, context, stringLink, false);

            applySpan(textView, spannableString, users);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {

            if (!TextUtils.isEmpty(message)) {
                SpannableStringBuilder spannableString = new SpannableStringBuilder(message);

                applySpan(textView, spannableString, users);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For each mentioned user, every case-insensitive occurrence of "@" plus the username gets a
     * bold typeface span and a black color span; Pattern.quote makes regex characters in a
     * username match literally.
     */
    private void applySpan(TextView textView, SpannableStringBuilder spannableString, List<User> users) {

        if (users != null && !users.isEmpty()) {


            Log.d("user", "users size is " + users.size());
            for (User user : users) {
                Log.d("user", "user is " + user.getUsername());
                Pattern pattern = Pattern.compile("@" + Pattern.quote(user.getUsername()), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(spannableString);

                Typeface userBold = ResourcesCompat.getFont(context, R.font.roboto_font_bold);

                while (matcher.find()) {
                    spannableString.setSpan(new CustomTypefaceSpan(userBold), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),
                            matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
        textView.setText(spannableString);
    }

    /**
     * The timestamp is in seconds and is multiplied by 1000 for Date; a value of 0 leaves the
     * TextView's existing text untouched.
     */
    private void setDate(long timeStamp, TextView dateText) {

        if (timeStamp != 0) {
            Date currentTime = Calendar.getInstance().getTime();
            String timeAgo = TimeFormatUtil.getTimeAgo(new Date(timeStamp * 1000), currentTime);

            dateText.setText(timeAgo);
        }

    }

    /**
     * Three cases: a regular user with an avatar URL loads that URL, an artist or manager loads
     * the shared artist icon whatever their URL, and a regular user without a URL gets the gray
     * placeholder drawable.
     */
    private void setProfilePicture(String urlForRequest, ImageView valueHolder, boolean isArtist) {

        if (urlForRequest != null && !isArtist) {
            Uri imageUri = Uri.parse(urlForRequest);
            valueHolder.setBackground(null);
            Glide.with(context).load(imageUri).into(valueHolder);
        } else {

            if (isArtist) {
                Uri artistImageUrl = Uri.parse(Utils.getArtistIconUrl(context));
                valueHolder.setBackground(null);
                Glide.with(context).load(artistImageUrl).into(valueHolder);
            } else {
                valueHolder.setBackground(null);
                Glide.with(context).load(R.drawable.new_user_image_gray).into(valueHolder);
            }
        }

    }

    /**
     * The position is stored as the view's tag and read back in the click, so the callback
     * receives it as an Integer.
     */
    private void addCommentLikeOnClickListener(CommentContentItem commentItem, TextView likeTextView, int position) {

        likeTextView.setTag(position);

        likeTextView.setOnClickListener(v -> {
            // Read before updateCommentLikes toggles the item, so the callback receives the state
            // from before the tap.
            boolean isLiked = commentItem.getLiked();
            updateCommentLikes(position);
            callback.commentLikeButtonClicked(likeTextView, (Integer) v.getTag(), isLiked);
        });
    }

    /**
     * Tapping the label reveals the hidden message and like count with the CHANGING layout
     * transition turned on only for this reveal, and the expanded flag on the item keeps them
     * visible after rebinding.
     */
    private void addBlockedLabelOnClickListener(CommentContentItem commentItem, ViewHolderCommentItem holder, int position) {
        holder.getBlockedContentTextView().setTag(position);

        holder.getBlockedContentTextView().setOnClickListener(v -> {

            LayoutTransition transition = ((ViewGroup) holder.itemView.findViewById(R.id.commentCellRootLayout)).getLayoutTransition();

            transition.enableTransitionType(LayoutTransition.CHANGING);
            Utils.animateViewVisibility(holder.getMessage(), View.VISIBLE);
            Utils.animateViewVisibility(holder.getLikesNumber(), View.VISIBLE);
            holder.getBlockedContentTextView().setVisibility(View.GONE);
            commentItem.setBlockedContentExpanded(true);

            transition.disableTransitionType(LayoutTransition.CHANGING);
        });
    }

    /**
     * Toggles the like locally: 5 likes and not liked becomes 6 and liked, and a second call
     * returns it to 5 and not liked; notifyDataSetChanged then rebinds every row.
     */
    public void updateCommentLikes(int position) {
        CommentContentItem comment = (CommentContentItem) commentItemList.get(position);
        if (!comment.getLiked()) {
            int newLikes = comment.getLikes() + 1;
            comment.setLikes(newLikes);
            comment.setLiked(true);
        } else {
            int newLikes = comment.getLikes() - 1;
            comment.setLikes(newLikes);
            comment.setLiked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Casts index 0 to the header, so it needs a PostItemFromComments at the front; the count and
     * liked flag are written to the database and to the in-memory post, then only the header's
     * like UI is refreshed through the LIKES payload.
     */
    public void updateLikes() {
        PostItemFromComments post = (PostItemFromComments) commentItemList.get(0);

        if (!post.getUserLiked()) {
            long newLikes = post.getLikesNumber() + 1;
            DatabaseHelper.getInstance().setLikesInDB(post.getId(), newLikes);
            post.setLikesNumber(newLikes);
            DatabaseHelper.getInstance().setUserLikedInDB(post.getId(), true);
            post.setUserLiked(true);
        } else {
            long newLikes = post.getLikesNumber() - 1;
            DatabaseHelper.getInstance().setLikesInDB(post.getId(), newLikes);
            post.setLikesNumber(newLikes);
            DatabaseHelper.getInstance().setUserLikedInDB(post.getId(), false);
            post.setUserLiked(false);
        }

        notifyItemChanged(0, LIKES);
    }

    /**
     * Liked shows like_blue tinted with the theme accent color, otherwise the plain like icon
     * tinted gray; the tint is applied to the same drawable object after it has been set on the
     * view.
     */
    private void setUserLikes(boolean userLiked, TextView valueHolder) {
        int likeDrawableId;
        int color;
        if (userLiked) {
            likeDrawableId = R.drawable.like_blue;
            color = Utils.themeAttributeToColor(R.attr.colorAccent, context);
        } else {
            likeDrawableId = R.drawable.like;
            color = ContextCompat.getColor(context, R.color.grayColor);
        }
        Drawable leftDrawable = Utils.wrapDrawable(context, likeDrawableId);
        valueHolder.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        Utils.applyTintColor(leftDrawable, color);
    }

    public void clear() {
        commentItemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so inserting at the front changes the id of every later row.
        return position + 1;
    }

    /**
     * The header's comment count is refreshed with the COMMENTS payload first, then the new last
     * index is reported as inserted.
     */
    public void addCommentItem(CommentItemObject commentItem) {
        commentItemList.addLast(commentItem);

        notifyItemChanged(0, COMMENTS);
        notifyItemInserted(commentItemList.size() - 1);
    }

    public void addAll(LinkedList<CommentItemObject> commentItemObjects) {
        // Each element goes to the front in turn, so the batch ends up reversed ahead of
        // everything already there, header included: adding [a, b, c] to [h] gives [c, b, a, h].
        for (int i = 0; i < commentItemObjects.size(); i++) {
            commentItemList.addFirst(commentItemObjects.get(i));
        }

        notifyDataSetChanged();
    }

    public void addPreviousComments(LinkedList<CommentItemObject> objectLinkedList) {

        // j walks from the end of the input while i walks from index 0, so the batch is inserted
        // reversed: [a, b, c] added to [h, x] gives [c, b, a, h, x].
        for (int i = 0, j = 1; i < objectLinkedList.size(); i++, j++) {
            commentItemList.add(i, objectLinkedList.get(objectLinkedList.size() - j));
        }

        notifyDataSetChanged();
    }

    /**
     * No notify call is made here, unlike the other mutators.
     */
    public void removeHeader() {
        commentItemList.remove(commentItemList.getFirst());
    }

    public void removeComment(int position) {
        commentItemList.remove(position);
        notifyItemRemoved(position);
    }

    public void removeLastComment() {
        commentItemList.removeLast();
        // After removeLast the size equals the index the removed item had, so that index is
        // reported as removed.
        notifyItemRemoved(commentItemList.size());
    }

    public void addHeader(CommentItemObject commentItem) {
        commentItemList.addFirst(commentItem);
        notifyDataSetChanged();
    }

    /**
     * Swaps index 0 for the new header and rebinds everything; an empty list makes removeFirst
     * throw.
     */
    public void replaceHeader(CommentItemObject commentItem) {
        commentItemList.removeFirst();
        commentItemList.addFirst(commentItem);
        notifyDataSetChanged();
    }

    /**
     * An inner class so header events can read commentItemList and call the adapter's notify
     * methods; its callback field shadows the adapter's own field with the same value.
     */
    private class PostItemViewHolder extends RecyclerView.ViewHolder
            implements PostItemView.Callback {

        //Callback
        private final Callback callback;
        //Views
        private final PostItemView postItemView;
        private final View showMore;

        private PostItemViewHolder(View containerView, Callback callback) {
            super(containerView);
            this.callback = callback;

            postItemView = containerView.findViewById(R.id.post_item_view);
            showMore = containerView.findViewById(R.id.show_more_layout);
        }

        private void bind(PostItemFromComments post, int position) {
            // Runs before the null check, so the show-more row is configured even when no post is
            // bound.
            setupShowMore();

            if (post == null) return;

            // The header is wrapped in a new Post carrying the fan flag; premium content is shown
            // only when the post is not premium and has no premium media, or the user can play it:
            // a premium post viewed by an unsubscribed fan gives shouldShow false.
            Post headerPost = new Post(post);
            headerPost.realmSet$fanPost(post.isFanPost);
            //premium content is shown to artists, managers and subscribers
            boolean canPlay = UserDetails.getInstance().isArtistOrManager() || UserDetails.getInstance().isSubscribed();
            boolean shouldShow = !headerPost.isPremiumOrContainsPremiumMedia() || canPlay;
            boolean isArtistOrManager = UserDetails.getInstance().isArtistOrManager();
            boolean canChange = !UserDetails.getInstance().contentChangeDenied(post.getOwner());
            PostItemView.PostItem item = new PostItemView.PostItem(headerPost, position, Integer.MAX_VALUE, canChange, !isArtistOrManager, isArtistOrManager, shouldShow);

            postItemView.applyItem(item);

            postItemView.setShouldAnimateBlockedLabel(false);
            postItemView.setCallback(this);

        }

        private void updateLikes(PostItemFromComments post) {
            postItemView.updateLikes(post.getUserLiked(), post.getLikesNumber());
        }

        private void updateComments(int commentsNumber) {
            postItemView.updateComments(commentsNumber);
        }

        ///////////////////////////////////////////////////////////////////////////
        // Show More
        ///////////////////////////////////////////////////////////////////////////

        private void setupShowMore() {
            // Utils.COMMENTS_EDGE is a static flag: when true the show-more row is hidden,
            // otherwise tapping it asks the host for more comments.
            showMore.setVisibility(Utils.COMMENTS_EDGE ? View.GONE : View.VISIBLE);
            showMore.setOnClickListener(view -> callback.showMoreCommentsClicked());
        }

        ///////////////////////////////////////////////////////////////////////////
        // Post ItemView Callback
        ///////////////////////////////////////////////////////////////////////////

        @Override
        public void onPlayClick(Video video) {
            if (callback != null) {
                callback.onVideoPlay(video);
            }
        }

        /**
         * Item, description, comments, more and premium-container clicks do nothing on this
         * screen; the remaining events are forwarded to the Callback only when it is non-null.
         */
        @Override
        public void onItemClick(String postId, int position) {
        }

        @Override
        public void onLikeClick(View view, Post post, int position) {
            if (callback != null) {
                callback.postLikeButtonClicked(post, position);
            }
        }

        @Override
        public void onEditClick(@NotNull View view, @NotNull Post post) {
            if (callback != null) {
                callback.editButtonClicked(post);
            }
        }

        @Override
        public void onDescriptionClick(@NotNull View itemView, @NotNull String postId) {

        }

        @Override
        public void onCommentsClick(@NotNull View view, @NotNull String postId, int position) {

        }

        @Override
        public void onShareClick(@NotNull View view, @NotNull String postId) {
            if (callback != null) {
                callback.shareButtonClicked(postId);
            }
        }

        @Override
        public void onMoreClick(@NotNull String postId) {

        }

        @Override
        public void onOverflowClick(@NotNull View view, @NotNull Post post, int position) {
            if (callback != null) {
                callback.onOverflowClick(post);
            }
        }

        @Override
        public void onDescriptionUrlClick(@NotNull String url) {
            if (callback != null) {
                callback.onExternalUrl(url);
            }
        }

        @Override
        public void onPremiumContainerClick(@NotNull String postId, int position) {

        }

        @Override
        public void onPhotoClick(Photo photo) {
            if (callback != null) {
                callback.onPhotoClick(photo);
            }
        }

        @Override
        public void onSubscribeButtonClick() {
            if (callback != null) {
                callback.onSubscriptionClick();
            }
        }

        /**
         * The arguments are ignored: the post at index 0 is marked expanded and row 0 is fully
         * rebound without a payload, which also reapplies isFan.
         */
        @Override
        public void onBlockedLabelClick(@NotNull String postId, @NotNull Post post) {
            PostItemFromComments mPost = (PostItemFromComments) commentItemList.get(0);
            mPost.setBlockedContentExpanded(true);
            notifyItemChanged(0);
        }
    }
}
