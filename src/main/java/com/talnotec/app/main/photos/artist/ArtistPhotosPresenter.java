/*
 * Photos presenter that can also delete one photo by id.
 */
package com.talnotec.app.main.photos.artist;

import com.talnotec.app.main.photos.PhotosPresenter;

public interface ArtistPhotosPresenter extends PhotosPresenter {
    void deletePhoto(String photoId);
}
