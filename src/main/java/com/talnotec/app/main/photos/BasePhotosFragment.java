/*
 * Shared base for photo grid fragments that turns the presenter's PhotosView callbacks into calls
 * on abstract hooks. Subclasses implement those hooks over their own list and loading indicator. A
 * subclass must assign photosPresenter before any asset id or callback arrives, because
 * handleAssetId uses it directly. A page of images goes to addPhotos, and loading changes go to
 * setLoadingState. A single fetched photo opens the full-screen viewer.
 */
package com.talnotec.app.main.photos;

import com.talnotec.app.common.BaseFragment;
import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.utility.Utils;

import java.util.List;

public abstract class BasePhotosFragment extends BaseFragment implements PhotosView {

    protected PhotosPresenter photosPresenter;

    protected abstract void cleanPhotoLoad();

    protected abstract boolean hasPhotosLoaded();

    protected abstract void addPhotos(List<GalleryImage> photos);

    protected abstract void loadPhotos(boolean refresh);

    protected abstract void setLoadingState(boolean isLoadingInProgress);

    protected void loadPhotos() {
        loadPhotos(false);
    }

    @Override
    public void onPhotosReceived(List<GalleryImage> photos) {
        addPhotos(photos);
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        setLoadingState(isLoading);
    }

    @Override
    public void handleAssetId(String assetId) {
        super.handleAssetId(assetId);
        // Fetches the photo for this asset id; the answer comes back through onPhotoReceived.
        photosPresenter.getPhoto(assetId);
    }

    @Override
    public void onPhotoReceived(PhotoItemResponse photo) {
        // Asks for an image URL sized to the device screen width, so the full-screen viewer gets a
        // version that fits its width.
        String url = Utils.getImageUrlByWidth(photo.getUrl(), Utils.getScreenWidth(getActivity()));
        NavigationRouter.Companion.openDismissibleSinglePhotoActivity(getActivity(), url);
    }

    @Override
    public void onNetworkDown() {
        super.onNetworkDown();
        setLoadingState(false);
    }

    @Override
    public void onNetworkAlive() {
        // Reloads from scratch only when the list is empty, so photos already on screen are kept
        // when the connection returns.
        if (!hasPhotosLoaded()) {
            cleanPhotoLoad();
        }
    }

    protected void showErrorDialog(String error) {
        ErrorDialog.newInstance(getActivity()).displayError(error);
    }
}
