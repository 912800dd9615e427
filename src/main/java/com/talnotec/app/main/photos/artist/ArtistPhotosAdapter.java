/*
 * Grid adapter over a list of gallery images. Images are appended page by page, removed one at a
 * time by id, or cleared. Each cell shows its image at half the screen width, with the aspect
 * ratio taken from the image's stored ratio. A click is routed by the current state to
 * PhotoActionListener. It either opens the viewer, asks to delete the image, or asks to post it.
 */
package com.talnotec.app.main.photos.artist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class ArtistPhotosAdapter extends RecyclerView.Adapter<ArtistPhotosAdapter.PhotoViewHolder> {

    private static final int IDLE = 0;
    private static final int DELETE_PHOTO = 1;
    private static final int POST_TO_WALL = 3;

    private final List<GalleryImage> images = new ArrayList<>();
    private final PhotoActionListener photoActionListener;
    /**
     * Set from outside through updateState; a value matching none of the three constants makes
     * clicks do nothing.
     */
    private int state = IDLE;

    public ArtistPhotosAdapter(PhotoActionListener photoActionListener) {
        this.photoActionListener = photoActionListener;
    }

    public void clear() {
        images.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<GalleryImage> photos) {
        // Example: with 10 images and 5 new ones, items 10 to 14 are reported inserted, so
        // existing cells are not rebound.
        int start = images.size();
        images.addAll(photos);
        notifyItemRangeInserted(start, photos.size());
    }

    public void updateState(int state) {
        this.state = state;
    }

    public void removeImage(String id) {
        // Removes only the first image with a matching id; an unknown id changes nothing.
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getId().equals(id)) {
                images.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    // the viewer loads the photos that follow this id, so that it starts with the one at position
    public String getFirstImageIdToBeLoaded(int position) {
        // Example: position 0 gives an empty id, and position 3 gives the id of the image at
        // position 2.
        return position == 0 ? "" : images.get(position - 1).getId();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        GalleryImage image = images.get(position);
        // setAspectRatio takes width over height, so the stored ratio is inverted. A ratio of 1.5
        // gives about 0.67, a cell half again as tall as it is wide.
        holder.photo.setAspectRatio(1f / image.getRatio());
        // Requests an image version sized to half the screen width.
        holder.photo.setImageURI(Utils.getImageUrlByWidth(image.getUrl(), Utils.getScreenWidth() / 2));
        // The position is read when the click happens, not at bind time, so it stays correct after
        // earlier items were removed.
        holder.itemView.setOnClickListener(v -> onPhotoClick(image, holder.getAdapterPosition()));
    }

    private void onPhotoClick(GalleryImage image, int position) {
        switch (state) {
            case IDLE:
                photoActionListener.onImageClick(image.getArtistId(), position);
                break;
            case DELETE_PHOTO:
                photoActionListener.onDeleteRequest(image.getId());
                break;
            case POST_TO_WALL:
                photoActionListener.onPostRequest(image.getId(), image.getUrl(), image.getRatio());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView photo;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo_image_view);
        }
    }

    /**
     * Callbacks for the three click states; a host that never changes the state only gets
     * onImageClick.
     */
    public interface PhotoActionListener {
        void onDeleteRequest(String photoId);

        void onPostRequest(String photoId, String url, float ratio);

        void onImageClick(String artistId, int position);
    }
}
