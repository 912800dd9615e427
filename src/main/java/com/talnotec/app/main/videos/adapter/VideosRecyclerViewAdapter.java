/*
 * Binds a list of VideoItem records into VideoItemViewHolder rows and decides, per row, whether
 * the video can be played or must sit behind a premium overlay. onBindViewHolder runs a fixed
 * series of helpers: text colours, access state with thumbnail and play listeners, public/private
 * and free/premium toggles, then the premium-content dialog listener. Play clicks first notify
 * OnItemAction, then startPlaybackActivity picks a NavigationRouter screen from the item's type.
 * The adapter keeps the caller's list and changes it in place through addAll,
 * removeItemFromRecyclerView and clearVideos, each followed by a RecyclerView notify call.
 */
package com.talnotec.app.main.videos.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.data.models.response.videos.VideoItem;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.videos.ItemClickListener;
import com.talnotec.app.main.videos.VideoInteractorDialog;
import com.talnotec.app.main.videos.viewholders.VideoItemViewHolder;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.util.List;

public class VideosRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = VideosRecyclerViewAdapter.class.getSimpleName();

    private final Context context;
    /**
     * Holds the very list passed to the constructor, not a copy, so the caller and this adapter
     * see the same contents after every add, remove or clear.
     */
    private final List<VideoItem> videoItemList;
    /**
     * Created from the first parent's context in onCreateViewHolder and reused for every later
     * row.
     */
    private LayoutInflater inflater;
    private final ItemClickListener mRecyclerViewClickListener;
    private final OnItemAction itemActionCallback;


    public VideosRecyclerViewAdapter(List<VideoItem> videoItemsList, Fragment fragment, ItemClickListener mRecyclerViewClickListener, OnItemAction itemActionCallback) {
        this.videoItemList = videoItemsList;
        // The fragment's activity supplies colours, drawables and the context for starting player
        // and subscription screens, so the adapter must be built while the fragment is attached.
        this.context = fragment.getActivity();
        this.mRecyclerViewClickListener = mRecyclerViewClickListener;
        this.itemActionCallback = itemActionCallback;
    }

    /**
     * Called just before playback starts, from both the play button and the tap on the whole video
     * area.
     */
    public interface OnItemAction {
        void onVideoPlay();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View row = inflater.inflate(R.layout.item_video_list, null);
        // The shared click listener goes to every holder, and the premium-content dialog also
        // reports back through it.
        return new VideoItemViewHolder(row, mRecyclerViewClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int listPosition) {
        // onCreateViewHolder only ever creates VideoItemViewHolder, so in practice every row
        // passes this check.
        if (holder instanceof VideoItemViewHolder) {

            VideoItem videoItem = videoItemList.get(listPosition);

            VideoItemViewHolder viewHolder = (VideoItemViewHolder) holder;
            TextView premiumContentView = viewHolder.getPremiumContentView();
            TextView showHideButton = viewHolder.getShowHideButton();

            setViewTextColor(viewHolder, listPosition);

            // Decides which of the two layouts is visible and wires either the play listeners or
            // the Go Premium button, so a recycled row never keeps the other state's layout.
            updateItemState(viewHolder, listPosition);

            setShowHideButtonState(showHideButton, videoItemList.get(listPosition));

            setFreeOrPremiumVideoState(premiumContentView, videoItemList.get(listPosition));

            setPremiumOnClickListener(viewHolder, listPosition, videoItem);

            // The premium label appears only when the item is not free and the current user is an
            // artist or manager; for example, a premium item seen by a subscribed fan shows no
            // label.
            viewHolder.getPremiumLabelText().setVisibility((!videoItem.videoIsFree() && UserDetails.getInstance().isArtistOrManager()) ? View.VISIBLE : View.GONE);
        }
    }

    private void setViewTextColor(VideoItemViewHolder viewHolder, int listPosition) {
        int ternaryTextColor = ContextCompat.getColor(context, R.color.grayDarkColor);
        int primaryTextColor = Utils.themeAttributeToColor(R.attr.colorPrimary, context);
        VideoItem videoItem = videoItemList.get(listPosition);
        // When the user may not change this owner's content, the public, premium and delete
        // controls are drawn in dark grey; otherwise all three use the theme's colorPrimary.
        boolean isAgent = UserDetails.getInstance().contentChangeDenied(videoItem.getOwner());
        viewHolder.getPremiumContentView().setTextColor(isAgent ? ternaryTextColor : primaryTextColor);
        viewHolder.getShowHideButton().setTextColor(isAgent ? ternaryTextColor : primaryTextColor);
        // Same choice as the two lines above, written with the condition negated.
        viewHolder.getDeleteButtonImageView().setTextColor(!isAgent ? primaryTextColor : ternaryTextColor);
    }

    private void updateItemState(VideoItemViewHolder viewHolder, int listPosition) {
        VideoItem videoItem = videoItemList.get(listPosition);
        String url = videoItem.getVideoUrl();
        String thumbnailUrl = videoItem.getThumb();
        SimpleDraweeView videoImageView = viewHolder.getYouTubeThumbnailView();
        SimpleDraweeView blurredImage = viewHolder.getBlurredImage();
        ImageView playButtonImageView = viewHolder.getPlayButtonImageView();
        FrameLayout videolayout = viewHolder.getVideoLayout();

        // A row is playable when any one of three holds: the video is free, the user is an artist
        // or manager, or the user is subscribed. A premium video for a free, unsubscribed fan
        // falls to the else branch and gets the overlay.
        if (videoItem.videoIsFree() || UserDetails.getInstance().isArtistOrManager() || UserDetails.getInstance().isSubscribed()) {
            viewHolder.getVideoLayout().setVisibility(View.VISIBLE);
            viewHolder.getPremiumVideoLayout().setVisibility(View.GONE);
            setVideoThumbnail(videoItem, videoImageView);
            // The blurred backdrop is loaded from the same thumbnail URL and aspect ratio as the
            // sharp thumbnail.
            Utils.loadBlurImage(thumbnailUrl, videoItem.getRatio(), blurredImage);

            // Listener for playing the videos
            setPlayButtonOnClickListener(playButtonImageView, url, videoItem.getType());
            setVideoLayoutOnClickListener(videolayout, url, videoItem.getType());

        } else {
            showPremiumVideoOverlay(viewHolder);
            // The Go Premium button is wired only in the locked state, where the play listeners
            // are not set.
            attachSubscriptionsClickListener(viewHolder.getGoPremiumButton());
        }
    }

    private void showPremiumVideoOverlay(VideoItemViewHolder viewHolder) {
        viewHolder.getVideoLayout().setVisibility(View.GONE);
        viewHolder.getPremiumVideoLayout().setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    public VideoItem getVideoItem(int position) {
        return videoItemList.get(position);
    }

    private void setVideoThumbnail(VideoItem videoItem, SimpleDraweeView youTubeThumbnailView) {
        Uri uri = Uri.parse(videoItem.getThumb());
        // The view's size comes from the item's aspect ratio before Fresco starts loading, so the
        // row keeps its height while the image arrives.
        FrameLayout.LayoutParams params = Utils.expectedThumbnailSize(videoItem.getRatio());
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .build();

        youTubeThumbnailView.setLayoutParams(params);
        youTubeThumbnailView.setController(controller);

    }

    /**
     * Public items get the show_blue icon, the public label and colorPrimary; private items get
     * the show icon, the private label and the default grey.
     */
    private void setShowHideButtonState(TextView showHideButton, VideoItem videoItem) {
        int text;
        int show_hide_drawable;
        int color = ContextCompat.getColor(context, R.color.grayColor);

        if (videoItem.isPublic()) {
            text = R.string.text_public;
            show_hide_drawable = R.drawable.show_blue;
            color = Utils.themeAttributeToColor(R.attr.colorPrimary, context);
        } else {
            text = R.string.text_private;
            show_hide_drawable = R.drawable.show;
        }

        Drawable top = Utils.wrapDrawable(context, show_hide_drawable);
        showHideButton.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        showHideButton.setText(text);
        // The tint is applied after the drawable is attached; it still shows because the same
        // drawable object is changed.
        Utils.applyTintColor(top, color);
    }

    /**
     * The mirror of the public/private toggle: free items are drawn in grey with the plain premium
     * icon, and premium items in colorPrimary with the blue icon.
     */
    private void setFreeOrPremiumVideoState(TextView premiumButton, VideoItem videoItem) {
        int text;
        int show_hide_drawable;
        int color = Utils.themeAttributeToColor(R.attr.colorPrimary, context);

        if (videoItem.videoIsFree()) {
            text = R.string.free;
            show_hide_drawable = R.drawable.premium;
            color = ContextCompat.getColor(context, R.color.grayColor);
        } else {
            text = R.string.premium;
            show_hide_drawable = R.drawable.premium_blue;
        }

        Drawable top = Utils.wrapDrawable(context, show_hide_drawable);
        premiumButton.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        premiumButton.setText(text);
        Utils.applyTintColor(top, color);
    }

    private void attachSubscriptionsClickListener(Button goPremiumButton) {
        goPremiumButton.setOnClickListener(v -> {
            // The user's status is checked again at click time, so a user who subscribed after the
            // row was bound is not sent to the subscription screen.
            if (!UserDetails.getInstance().isSubscribed() && !UserDetails.getInstance().isArtistOrManager()) {
                NavigationRouter.Companion.goToSubscriptionActivity(context);
            }
        });
    }

    private void setPlayButtonOnClickListener(ImageView playButton, final String videoUrl, int videoType) {

        // The URL and type are captured when the row is bound, so each bind of a recycled row
        // replaces them with the current item's values.
        playButton.setOnClickListener(null);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemActionCallback != null) {
                    itemActionCallback.onVideoPlay();
                }
                startPlaybackActivity(videoUrl, videoType);
            }
        });
    }

    private void setVideoLayoutOnClickListener(FrameLayout videolayout, String url, int videoType) {
        videolayout.setOnClickListener(null);
        // Tapping anywhere in the video area does the same as the play button: notify the
        // callback, then start playback.
        videolayout.setOnClickListener(v -> {
            if (itemActionCallback != null) {
                itemActionCallback.onVideoPlay();
            }
            startPlaybackActivity(url, videoType);
        });
    }

    /**
     * Chooses the player screen from the video type; a type other than YouTube, Vimeo or HLS
     * matches no case and nothing is opened.
     */
    public void startPlaybackActivity(String videoUrl, int videoType) {
        switch (videoType) {
            case VideoItem.TYPE_YOUTUBE:
                startYoutubeActivity(context, videoUrl);
                break;
            case VideoItem.TYPE_VIMEO:
                startVimeoActivity(context, videoUrl);
                break;
            case VideoItem.TYPE_HLS:
                startHlsActivity(context, videoUrl);
                break;
        }
    }

    private void startHlsActivity(Context activity, String url) {
        NavigationRouter.Companion.openVodPlayerActivity(activity, url);
    }

    private void startVimeoActivity(Context activity, String url) {
        NavigationRouter.Companion.openVimeoActivity(activity, url);
    }

    private void startYoutubeActivity(Context activity, String videoUrl) {
        NavigationRouter.Companion.openYoutubePlayerActivity(activity, videoUrl);
    }

    private void setPremiumOnClickListener(final VideoItemViewHolder videoItemViewHolder, final int position, VideoItem videoItem) {
        // Clears any listener on the premium overlay, then attaches the free/premium dialog to the
        // premium-content toggle.
        videoItemViewHolder.getPremiumVideoLayout().setOnClickListener(null);
        videoItemViewHolder.getPremiumContentView().setOnClickListener(v -> {

            VideoInteractorDialog interactorDialog = new VideoInteractorDialog();
            // Position and view id are fixed at bind time; confirming in the dialog reports a
            // click on the premium toggle at that position to the shared ItemClickListener.
            VideoInteractorDialog.SubscriptionContentActionListener subscriptionContentActionListener = () -> mRecyclerViewClickListener.recyclerViewOnItemClicked(
                    videoItemViewHolder.getPremiumContentView(),
                    position,
                    videoItemViewHolder.getPremiumContentView().getId()
            );

            interactorDialog.setSubscriptionContentActionListener(context, subscriptionContentActionListener);
            // The dialog gets the item's rate as a string, for example "1" for a rate of 1.
            interactorDialog.showFreeOrPremiumDialog(String.valueOf(videoItem.getRate()));
        });
    }

    public void removeItemFromRecyclerView(int position) {
        videoItemList.remove(position);
        // After removing, rows from the removed position to the new end are marked changed so they
        // rebind and their listeners capture the new positions. For example, removing position 1
        // from 5 items calls notifyItemRangeChanged(1, 4).
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, videoItemList.size());
    }

    public void addAll(List<VideoItem> videos) {
        // For a free user and a non-empty batch, only public items are appended; otherwise the
        // whole batch is appended. An empty batch takes the else branch, adds nothing and still
        // refreshes the list.
        if (!videos.isEmpty() && UserDetails.getInstance().isFree()) {
            for (VideoItem item : videos) {
                if (item.isPublic()) {
                    videoItemList.add(item);
                }
            }
            notifyDataSetChanged();
        } else {
            videoItemList.addAll(videos);
            notifyDataSetChanged();
        }
    }

    public void clearVideos() {
        videoItemList.clear();
        notifyDataSetChanged();
    }
}
