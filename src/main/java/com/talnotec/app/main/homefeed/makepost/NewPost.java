/*
 * Holds the one post being composed or edited, shared by every caller through getInstance. It
 * keeps the text, post id, media address, media id, Uri, file name, thumbnail, aspect ratio, a
 * source code and a format code. Text form fields are collected as multipart bodies in a map, and
 * getFileType gives the form key for the attached media from its format. currentPostIsValid tells
 * whether anything has been entered, and clear resets the state between posts, except the new-post
 * flag and the ratio.
 */
package com.talnotec.app.main.homefeed.makepost;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NewPost {
    public static final String PHOTOS_TYPE = "photos[]";
    public static final String VIDEOS_TYPE = "videos[]";
    public static final int VIDEO_FORMAT = 1;
    public static final int IMAGE_FORMAT = 2;
    public static final int BITMAP_FORMAT = 3;
    public static final int NO_FORMAT = 4;
    /**
     * Source codes, stored in mSource, form a separate set from the format codes above, and their
     * values overlap: 1 is both VIDEO_FORMAT and TYPE_PHOTO_FROM_APP.
     */
    public static final int TYPE_NO_NEW_MEDIA = 0;
    public static final int TYPE_MEDIA_REMOVED = -1;
    public static final int TYPE_PHOTO_FROM_APP = 1;
    public static final int TYPE_LIVE_VIDEO = 2;//doing a live video
    public static final int TYPE_YOUTUBE_VIDEO = 3;
    public static final int TYPE_PHOTO_FROM_GALLERY = 4;
    public static final int TYPE_VIDEO_FROM_GALLERY = 5;
    public static final int TYPE_VIMEO_VIDEO = 6;
    public static final int TYPE_HLS_VIDEO = 7;

    private static final String CONTENT_TYPE = "multipart/form-data";
    private static final String PICTURE_KEY = "photos[]";
    private static final String VIDEO_KEY = "videos[]";

    /**
     * Created on the first getInstance call and then returned to every caller, so its state lasts
     * until clear is called.
     */
    private static NewPost sNewPost;

    private int mFileType;
    private int mSource;
    private String mPostId;
    private String mDescription;
    private String mMedia;
    private String mMediaID;
    private String thumbUrl;
    private Uri mediaUri;
    private String fileName;
    /**
     * Keyed by form field name; adding the same key again replaces its earlier body.
     */
    private final HashMap<String, RequestBody> mMap = new HashMap<>();
    private boolean mIsNewPost = false;
    private float ratio;

    public static NewPost getInstance() {
        if (sNewPost == null) {
            sNewPost = new NewPost();
        }

        return sNewPost;
    }

    public void addParam(String key, String value) {
        // For example, addParam("key", "hi") stores "hi" as a body whose media type is
        // multipart/form-data.
        mMap.put(key, RequestBody.create(MediaType.parse(CONTENT_TYPE), value));
    }

    public HashMap<String, RequestBody> getMap() {
        return mMap;
    }

    public String getFileType() {
        // Formats 2 and 3 give "photos[]" and 1 gives "videos[]". NO_FORMAT, or the 0 left by
        // clear, falls through to an empty string.
        switch (mFileType) {
            case IMAGE_FORMAT:
            case BITMAP_FORMAT://this is a bitmap
                return PHOTOS_TYPE;
            case VIDEO_FORMAT:
                return VIDEOS_TYPE;
        }

        return "";
    }

    public boolean currentPostIsValid() {
        // True when any one of description, media address, media id or Uri is present; an empty
        // description with only a media id "42" still passes.
        return !TextUtils.isEmpty(getDescription()) ||
                !TextUtils.isEmpty(getMedia())
                || !TextUtils.isEmpty(getMediaID())
                || mediaUri != null;
    }

    public String getPostId() {
        return mPostId;
    }

    public void setPostId(String postId) {
        mPostId = postId;
    }

    public String getMedia() {
        return mMedia;
    }

    public Uri getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }

    public void setMediaUrl(String mMedia) {
        this.mMedia = mMedia;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSource() {
        return mSource;
    }

    public void setSource(int mSource) {
        this.mSource = mSource;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public boolean isNewPost() {
        return mIsNewPost;
    }

    public void setNewPost(boolean isNewPost) {
        mIsNewPost = isNewPost;
    }

    public void setFileType(int fileType) {
        mFileType = fileType;
    }

    public void setThumbUrl(String url) {
        this.thumbUrl = url;
    }

    public void clear() {
        this.mMap.clear();
        // 0 matches no format code, so getFileType returns an empty string after clear.
        this.mFileType = 0;
        this.mPostId = null;
        this.mDescription = null;
        this.mMedia = null;
        this.mSource = TYPE_NO_NEW_MEDIA;
        this.mMediaID = null;
        this.thumbUrl = null;
        this.mediaUri = null;
        this.fileName = null;
    }

    public String getMediaID() {
        return mMediaID;
    }

    public void setMediaID(String mediaID) {
        mMediaID = mediaID;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
