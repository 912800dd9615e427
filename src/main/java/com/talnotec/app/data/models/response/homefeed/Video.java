/*
 * Holds one video entry that Gson fills from JSON, Realm stores with stringId as its primary key,
 * and Android passes between components as a Parcelable. Stream addresses live in the nested
 * PostVideoUrls object, and each URL getter returns null when that object is absent. writeToParcel
 * and the Parcel constructor must keep the same field order. widthSpecificVideoUrl decides from
 * the stream kinds present whether the thumbnail gets a width added.
 */
package com.talnotec.app.data.models.response.homefeed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Video extends RealmObject implements Parcelable {

    /**
     * The JSON key "id" maps here, and as the Realm primary key it identifies the stored row.
     */
    @PrimaryKey
    @SerializedName("id")
    public String stringId;

    public User owner;

    public String rate;

    /**
     * The JSON key is a Java keyword, so the field has to take another name.
     */
    @SerializedName("public")
    private boolean publicParameter;

    private String title;

    public PostVideoUrls url;

    public String thumb;

    public float ratio;

    public String thumbUrl;

    public boolean unavailable;


    /**
     * Realm needs a public no-argument constructor to create its own instances.
     */
    public Video() {
    };

    public String getStringId() {
        return stringId;
    }

    public PostVideoUrls getUrl() {
        return url;
    }

    public String getHlsUrl() {
        return getUrl()!= null ? getUrl().getHlsUrl() : null;
    }

    public String getRtmpUrl() {
        return getUrl() != null ? getUrl().getRtmp() : null;
    }

    public String getVimeoUrl() {
        return url != null ? url.getVimeoUrl() : null;
    }

    public String getStaticUrl() {
        return getUrl() != null ? getUrl().getStaticUrl() : null;
    }

    public String getYoutubeUrl() {
        return getUrl()!= null? getUrl().getYoutubeUrl(): null;
    }

    public String getThumb() {
        return thumb;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Appends a width parameter to the thumbnail address; for width 300 the result ends in
     * "&w=300".
     */
    public String getThumb(int width) {
        return thumb + "&w=" + width;
    }

    /**
     * Returns the reciprocal of ratio, so a ratio of 0.5 gives 2.0.
     */
    public float getTrueRatio() {
        return 1f / ratio ;
    }

    /**
     * Requires owner and its id to be set; compares that id with the one held by the UserDetails
     * singleton.
     */
    public boolean isOwner() {
        return owner.getId().equals(UserDetails.getInstance().getId());
    }

    public String getRate() {
        return rate;
    }

    public boolean isPublicParameter() {
        return publicParameter;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Zero signals that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stringId);
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.rate);
        dest.writeByte(this.publicParameter ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeParcelable(this.url, flags);
        dest.writeString(this.thumb);
        dest.writeFloat(this.ratio);
        dest.writeString(this.thumbUrl);
        dest.writeByte(this.unavailable ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. The nested parcelables use their own class
     * loaders so their creators can be found, and any nonzero byte reads as true.
     */
    protected Video(Parcel in) {
        this.stringId = in.readString();
        this.owner = in.readParcelable(User.class.getClassLoader());
        this.rate = in.readString();
        this.publicParameter = in.readByte() != 0;
        this.title = in.readString();
        this.url = in.readParcelable(PostVideoUrls.class.getClassLoader());
        this.thumb = in.readString();
        this.ratio = in.readFloat();
        this.thumbUrl = in.readString();
        this.unavailable = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild Video instances from a parcel.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * Counts as deleted only when there is no URL object at all; an object whose addresses are all
     * empty still counts as present.
     */
    public boolean isContentDeleted() {
        boolean deleted = false;
        if (url == null)
            deleted = true;
        return deleted;
    }

    /**
     * Only the YouTube, Vimeo and HLS addresses are checked. When url is null or all three are
     * empty, thumb goes through Utils.appendWidthToImageUrl. If any one of them is non-empty,
     * thumb comes back unchanged.
     */
    public String widthSpecificVideoUrl() {
        String appendedUrl;
        if (url != null){
            if (TextUtils.isEmpty(url.getYoutubeUrl()) && TextUtils.isEmpty(url.getVimeoUrl()) && TextUtils.isEmpty(url.getHlsUrl()) )
                appendedUrl = Utils.appendWidthToImageUrl(thumb);
            else
                appendedUrl = thumb;
        } else
            appendedUrl = Utils.appendWidthToImageUrl(thumb);
        return appendedUrl;
    }
}
