/*
 * Describes a video entry from the videos response; Gson fills its fields, and the constructor
 * sets only id, rate and url. getType picks one stream kind from the nested VideoItemUrl by a
 * fixed priority. getVideoUrl uses that choice to return the matching address, or null when none
 * is set.
 */
package com.talnotec.app.data.models.response.videos;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.utility.UserDetails;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoItem {

    private int id;
    private int rate;
    /**
     * "public" is a Java keyword, so the JSON key is mapped onto a field with another name.
     */
    @SerializedName("public")
    private boolean publicParameter;
    private String title;
    private User owner;
    private VideoItemUrl url;
    private String thumb;
    private float ratio;



    /**
     * Title, owner and thumb stay null here, publicParameter stays false and ratio stays 0 unless
     * Gson fills them.
     */
    public VideoItem(int id, int rate, VideoItemUrl url) {
        this.id = id;
        this.rate = rate;
        this.url = url;
    }

    public boolean isPublic() {
        return this.publicParameter;
    }

    /**
     * Gives the flag as "1" or "0" for callers that need a string form.
     */
    public String isPublicAsString() {
        if (this.publicParameter)
            return "1";
        else
            return "0";

    }

    public int getId() {
        return id;
    }

    public String getStringId() {
        return String.valueOf(id);
    }

    public int getRate() {
        return rate;
    }

    public String getYoutubeUrl() {
        String youtube = null;
        if (url != null) {
            youtube = url.getYoutube();
        }
        return youtube;
    }

    public String getHlsUrl() {
        String hlsUrl = null;
        if (url != null)
            hlsUrl = url.getHls();
        return hlsUrl;
    }

    public String getVimeoUrl() {
        return url != null? url.getVimeo(): null;
    }


    /**
     * With source retention the annotation only lets lint check callers; it is gone at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_NONE, TYPE_YOUTUBE, TYPE_VIMEO, TYPE_HLS})
    public @interface VideoType {}

    public static final int TYPE_HLS = 2;
    public static final int TYPE_NONE = -1;
    public static final int TYPE_YOUTUBE = 0;
    public static final int TYPE_VIMEO = 1;

    /**
     * Checks YouTube first, then Vimeo, then HLS, and returns the first non-empty one. An item
     * with both a YouTube and an HLS address reports TYPE_YOUTUBE, and an item with none reports
     * TYPE_NONE (-1).
     */
    @VideoType
    public int getType() {
        if (!TextUtils.isEmpty(getYoutubeUrl()))
            return TYPE_YOUTUBE;
        else if (!TextUtils.isEmpty(getVimeoUrl()))
            return TYPE_VIMEO;
        else if (!TextUtils.isEmpty(getHlsUrl()))
            return TYPE_HLS;
        else
        return TYPE_NONE;
    }

    /**
     * Each comparison calls getType again, so the URL lookups can run up to three times. TYPE_NONE
     * leaves the result null.
     */
    public String getVideoUrl() {
        String videoUrl = null;
        if (getType() == TYPE_YOUTUBE)
            videoUrl = getYoutubeUrl();
        else if (getType() == TYPE_HLS)
            videoUrl = getHlsUrl();
        else if (getType() == TYPE_VIMEO)
            videoUrl = getVimeoUrl();
        return videoUrl;
    }

    public void setPublicParameter(boolean publicParameter) {
        this.publicParameter = publicParameter;
    }

    /**
     * Requires owner and its id to be non-null before the comparison.
     */
    public boolean isOwner() {
        return owner.getId().equals(UserDetails.getInstance().getId());
    }

    public String getTitle() {
        return title;
    }

    public User getOwner() {
        return owner;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isPublicParameter() {
        return publicParameter;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * Integer.valueOf("0") is unboxed for the comparison, so this is true exactly when rate is 0.
     */
    public boolean videoIsFree() {
        return rate == Integer.valueOf("0");
    }
}
