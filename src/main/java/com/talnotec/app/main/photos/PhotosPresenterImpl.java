/*
 * Pages through photos with a cursor: each request sends the id of the last photo received, and
 * the next response continues from there. isLoading keeps one page request in flight at a time.
 * isEdgeReached, taken from each response, stops paging at the end. Each page outcome (result,
 * error or no network) first clears the loading flag and tells the view, then reports itself. A
 * refresh drops the provider's pending requests and resets the cursor and flags before loading
 * again.
 */
package com.talnotec.app.main.photos;

import com.talnotec.app.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse;
import com.talnotec.app.data.models.response.photos.GetPhotosResponse;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class PhotosPresenterImpl implements PhotosPresenter {

    protected final PhotosProviderImpl photosProvider = new PhotosProviderImpl();
    private final PhotosView photosView;
    private String lastId = "";
    private boolean isEdgeReached;
    private boolean isLoading;

    public PhotosPresenterImpl(PhotosView photosView) {
        this.photosView = photosView;
    }

    @Override
    public void getPhotos(String direction, boolean refresh) {
        if (refresh) {
            // Drops pending requests so a page from before the refresh is not appended to the
            // cleared list. This clears every request of this provider, including single-photo and
            // delete calls.
            photosProvider.unSubscribe();
            lastId = "";
            isEdgeReached = false;
            isLoading = false;
        }
        // Returns without a request while one is running or after the last page. A refresh has
        // just reset both flags, so it always proceeds.
        if (isEdgeReached || isLoading) {
            return;
        }
        isLoading = true;
        photosView.onLoadingStateChanged(true);
        photosProvider.getPhotos(lastId, direction, new PhotosProviderResponse.ActionCallback<GetPhotosResponse>() {
            @Override
            public void onResult(GetPhotosResponse response) {
                onLoadingFinished();
                isEdgeReached = response.getEdge();
                List<PhotoItemResponse> photos = response.getData();
                if (photos.isEmpty()) {
                    // An empty page with an empty cursor means there are no photos at all; an
                    // empty later page ends quietly.
                    if (lastId.isEmpty()) {
                        photosView.onNoPhotosAvailable();
                    }
                    return;
                }
                // Example: a page with ids a, b, c sets the cursor to c, so the next request
                // passes c as lastId.
                lastId = photos.get(photos.size() - 1).getId();
                // Every image of the page is tagged with the same artist slug, read from the
                // application instance.
                String artistId = Utils.artistSlug(TalnoTecApp.getInstance());
                List<GalleryImage> images = new ArrayList<>();
                for (PhotoItemResponse photo : photos) {
                    images.add(new GalleryImage(photo.getId(), photo.getUrl(), photo.getRatio(), artistId));
                }
                photosView.onPhotosReceived(images);
            }

            @Override
            public void onError(Throwable throwable) {
                onLoadingFinished();
                photosView.onError(errorMessage(throwable));
            }

            @Override
            public void onNoNetwork() {
                onLoadingFinished();
                photosView.onNetworkDown();
            }
        });
    }

    @Override
    public void getPhoto(String photoId) {
        // Single-photo requests leave the paging flags and the loading indicator alone.
        photosProvider.getPhoto(photoId, new PhotosProviderResponse.ActionCallback<PhotoItemResponse>() {
            @Override
            public void onResult(PhotoItemResponse photo) {
                photosView.onPhotoReceived(photo);
            }

            @Override
            public void onError(Throwable throwable) {
                photosView.onError(errorMessage(throwable));
            }

            @Override
            public void onNoNetwork() {
                photosView.onNetworkDown();
            }
        });
    }

    @Override
    public void unSubscribe() {
        photosProvider.unSubscribe();
    }

    private void onLoadingFinished() {
        isLoading = false;
        photosView.onLoadingStateChanged(false);
    }

    protected String errorMessage(Throwable throwable) {
        // Extracts the throwable's message and hands it to Utils, with the generic
        // something_went_wrong string as the alternative.
        return Utils.getErrorMessageOrDefault(Utils.errorMessage(throwable), R.string.something_went_wrong, TalnoTecApp.getInstance());
    }
}
