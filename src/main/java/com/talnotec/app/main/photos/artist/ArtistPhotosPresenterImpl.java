/*
 * Adds photo deletion to the paging presenter and reports its outcome to the artist view. The
 * delete goes through the inherited provider, so unSubscribe and a refresh also drop a pending
 * delete.
 */
package com.talnotec.app.main.photos.artist;

import com.talnotec.app.main.photos.PhotosPresenterImpl;
import com.talnotec.app.main.photos.PhotosProviderResponse;

public class ArtistPhotosPresenterImpl extends PhotosPresenterImpl implements ArtistPhotosPresenter {

    private final ArtistPhotosView artistPhotosView;

    public ArtistPhotosPresenterImpl(ArtistPhotosView artistPhotosView) {
        super(artistPhotosView);
        this.artistPhotosView = artistPhotosView;
    }

    @Override
    public void deletePhoto(String photoId) {
        // Deletes leave the paging flags and the loading indicator untouched.
        photosProvider.deletePhoto(photoId, new PhotosProviderResponse.ActionCallback<String>() {
            @Override
            public void onResult(String deletedPhotoId) {
                // Reports the id the provider hands back rather than the photoId passed in.
                artistPhotosView.onPhotoDeleted(deletedPhotoId);
            }

            @Override
            public void onError(Throwable throwable) {
                artistPhotosView.onPhotoDeleteError(errorMessage(throwable));
            }

            @Override
            public void onNoNetwork() {
                artistPhotosView.onNetworkDown();
            }
        });
    }
}
