/*
 * Callbacks a photos presenter sends to its screen: a page of grid images, one full photo, an
 * empty first page, loading state, errors and network state.
 */
package com.talnotec.app.main.photos;

import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse;
import com.talnotec.app.main.homefeed.data.GalleryImage;

import java.util.List;

public interface PhotosView {
    void onPhotosReceived(List<GalleryImage> photos);

    void onPhotoReceived(PhotoItemResponse photo);

    void onNoPhotosAvailable();

    void onLoadingStateChanged(boolean isLoading);

    void onError(String error);

    void onNetworkDown();

    void onNetworkAlive();

    void unSubscribe();
}
