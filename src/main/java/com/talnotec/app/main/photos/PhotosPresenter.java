/*
 * Contract for loading photo pages, one photo, and dropping pending requests.
 */
package com.talnotec.app.main.photos;

public interface PhotosPresenter {
    void getPhotos(String direction, boolean refresh);

    void getPhoto(String photoId);

    void unSubscribe();
}
