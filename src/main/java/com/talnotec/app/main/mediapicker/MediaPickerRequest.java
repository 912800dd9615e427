package com.talnotec.app.main.mediapicker;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Starts {@link MediaPickerActivity} for a media type (0 and 2 gallery photo, 1 and 3 camera photo, 5 gallery
 * video); its result holds a file:// Uri of the picked media copied into the app's cache.
 */
public class MediaPickerRequest {

    static final String EXTRA_MEDIA_TYPE = "media_type";

    private final int mediaType;

    public MediaPickerRequest(int mediaType) {
        this.mediaType = mediaType;
    }

    public void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), MediaPickerActivity.class);
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static Uri getResult(Intent data) {
        return data != null ? data.getData() : null;
    }
}
