/*
 * Realm-stored set of video urls, mapped from JSON keys youtube, vimeo, hls, rtmp and static, that
 * can also be carried in a Parcel. writeToParcel and the Parcel constructor must handle the five
 * strings in the same order.
 */
package com.talnotec.app.data.models.response.homefeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class PostVideoUrls extends RealmObject implements Parcelable {

    @SerializedName("youtube")
    private String youtubeUrl;

    @SerializedName("vimeo")
    private String vimeoUrl;

    @SerializedName("hls")
    private String hlsUrl;

    /**
     * Has no SerializedName, so Gson matches it to JSON key rtmp by its field name.
     */
    private String rtmp;

    @SerializedName("static")
    private String staticUrl;

    /**
     * Public no-argument constructor that Realm needs; the Parcel constructor is protected.
     */
    public PostVideoUrls() {
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public String getVimeoUrl() {
        return vimeoUrl;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public String getRtmp() {
        return rtmp;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the Parcel layout; the Parcel constructor reads in
        // exactly this order, so changing one side alone shifts every value.
        dest.writeString(this.youtubeUrl);
        dest.writeString(this.vimeoUrl);
        dest.writeString(this.hlsUrl);
        dest.writeString(this.rtmp);
        dest.writeString(this.staticUrl);
    }

    protected PostVideoUrls(Parcel in) {
        this.youtubeUrl = in.readString();
        this.vimeoUrl = in.readString();
        this.hlsUrl = in.readString();
        this.rtmp = in.readString();
        this.staticUrl = in.readString();
    }

    /**
     * Android reads this static CREATOR to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<PostVideoUrls> CREATOR = new Creator<PostVideoUrls>() {
        @Override
        public PostVideoUrls createFromParcel(Parcel source) {
            return new PostVideoUrls(source);
        }

        @Override
        public PostVideoUrls[] newArray(int size) {
            return new PostVideoUrls[size];
        }
    };
}
