/*
 * Photos view that also hears whether a photo deletion succeeded or failed.
 */
package com.talnotec.app.main.photos.artist;

import com.talnotec.app.main.photos.PhotosView;

public interface ArtistPhotosView extends PhotosView {
    void onPhotoDeleted(String id);

    void onPhotoDeleteError(String error);
}
