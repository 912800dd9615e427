/*
 * Realm-stored user that implements IUser and can be carried in a Parcel. Gson fills the fields
 * and reads isBlocked from JSON key blocked. dummyArtistUser builds a local artist user from app
 * resources and Utils, and userTypeColor picks a display color from a role id. writeToParcel and
 * the Parcel constructor share one field order.
 */
package com.talnotec.app.data.models.response.homefeed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.talnotec.app.R;
import com.talnotec.app.utility.Utils;

import io.realm.RealmObject;

public class User extends RealmObject implements IUser, Parcelable {

    /**
     * Fixed id and role id given to the user that dummyArtistUser builds.
     */
    private static final String ARTIST_ID = "170";
    private static final String ARTIST_ROLE_ID = "5";

    private String id;

    private String firstName;

    private String lastName;

    private String username;

    private String roleId;

    private String avatarUrl;

    /**
     * JSON key blocked maps here; no other field in this class is renamed.
     */
    @SerializedName("blocked")
    private boolean isBlocked;

    /**
     * No-argument constructor that Realm needs to create instances itself.
     */
    public User() {
    }

    public User(String id, String firstName, String lastName, String username, String roleId, String avatarUrl, boolean isBlocked) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.roleId = roleId;
        this.avatarUrl = avatarUrl;
        this.isBlocked = isBlocked;
    }

    /**
     * Builds a user with the app name as first name, an empty last name, Utils.artistSlug as
     * username, the Utils artist icon url as avatar, and the blocked flag set to false.
     */
    public static User dummyArtistUser(Context context) {
        return new User(ARTIST_ID, context.getString(R.string.app_name), "", Utils.artistSlug(context),
                ARTIST_ROLE_ID, Utils.getArtistIconUrl(context), false);
    }

    /**
     * Roles that Utils.isRoleArtistOrManager accepts get artistBaseColor whatever the theme; any
     * other role gets grayColor on a dark theme and grayLightColor otherwise. Returns the resolved
     * color int, not the resource id.
     */
    public static int userTypeColor(String roleId, Context context, boolean useDarkTheme) {
        int colorRes;
        if (Utils.isRoleArtistOrManager(roleId)) {
            colorRes = R.color.artistBaseColor;
        } else {
            colorRes = useDarkTheme ? R.color.grayColor : R.color.grayLightColor;
        }
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Applies the same choice to this user's own role id.
     */
    public int userTypeColor(Context context, boolean useDarkTheme) {
        return userTypeColor(roleId, context, useDarkTheme);
    }

    @Override
    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getRoleId() {
        return roleId;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.username);
        dest.writeString(this.roleId);
        dest.writeString(this.avatarUrl);
        // Parcel has no boolean write here, so the flag goes out as byte 1 for true or 0 for
        // false.
        dest.writeByte(this.isBlocked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the order writeToParcel writes: six strings, then the blocked byte, where any
     * nonzero byte counts as true.
     */
    protected User(Parcel in) {
        this.id = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.username = in.readString();
        this.roleId = in.readString();
        this.avatarUrl = in.readString();
        this.isBlocked = in.readByte() != 0;
    }

    /**
     * Android uses this creator to recreate User objects from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
