/*
 * Holds the views of one video row and forwards clicks on the row's post-to-wall, delete and
 * show/hide buttons to an ItemClickListener. The row's action area is shown only when UserDetails
 * reports an artist or manager. The getters expose the remaining views so that each row can be
 * bound to its video.
 */
package com.talnotec.app.main.videos.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.main.videos.ItemClickListener;
import com.talnotec.app.utility.UserDetails;

public class VideoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ItemClickListener itemClickListener;
    private final TextView premiumContentView;
    private final TextView showHideButton;
    private final TextView deleteButton;
    private final View premiumLabelText;
    private final SimpleDraweeView thumbnailView;
    private final SimpleDraweeView blurredImage;
    private final ImageView playButton;
    private final FrameLayout videoLayout;
    private final View premiumVideoLayout;
    private final Button goPremiumButton;

    public VideoItemViewHolder(View row, ItemClickListener itemClickListener) {
        super(row);
        this.itemClickListener = itemClickListener;
        // findViewById returns null when an id is absent from the row layout, so a missing id
        // turns up later as a null field.
        premiumContentView = row.findViewById(R.id.free_premium_video_button);
        showHideButton = row.findViewById(R.id.show_hide_video_button);
        deleteButton = row.findViewById(R.id.delete_video_list);
        premiumLabelText = row.findViewById(R.id.premium_label_text);
        thumbnailView = row.findViewById(R.id.video_thumbnail_image_view);
        blurredImage = row.findViewById(R.id.video_blurred_image_view);
        playButton = row.findViewById(R.id.video_play_button);
        videoLayout = row.findViewById(R.id.video_layout);
        premiumVideoLayout = row.findViewById(R.id.premium_video_layout);
        goPremiumButton = row.findViewById(R.id.go_premium_button);
        // the actions on a video are the artist's
        row.findViewById(R.id.video_actions_layout).setVisibility(UserDetails.getInstance().isArtistOrManager() ? View.VISIBLE : View.GONE);
        // All three buttons share this holder as their listener, and onClick tells them apart by
        // view id.
        row.findViewById(R.id.video_item_post_to_wall_button).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        showHideButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it follows the row's moves; it is NO_POSITION
        // (-1) while the adapter has a change to this row still pending. The view id is passed
        // again as buttonPress.
        itemClickListener.recyclerViewOnItemClicked(v, getAdapterPosition(), v.getId());
    }

    public TextView getPremiumContentView() {
        return premiumContentView;
    }

    public TextView getShowHideButton() {
        return showHideButton;
    }

    public View getPremiumLabelText() {
        return premiumLabelText;
    }

    /**
     * Returns the delete button, typed as TextView.
     */
    public TextView getDeleteButtonImageView() {
        return deleteButton;
    }

    public SimpleDraweeView getYouTubeThumbnailView() {
        return thumbnailView;
    }

    public SimpleDraweeView getBlurredImage() {
        return blurredImage;
    }

    public ImageView getPlayButtonImageView() {
        return playButton;
    }

    public FrameLayout getVideoLayout() {
        return videoLayout;
    }

    public View getPremiumVideoLayout() {
        return premiumVideoLayout;
    }

    public Button getGoPremiumButton() {
        return goPremiumButton;
    }
}
