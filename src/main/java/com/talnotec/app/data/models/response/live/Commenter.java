/*
 * Live-stream commenter that implements IUser and Parcelable and is filled through setters or
 * deserialization. First and last name have setters but no getters, yet both still go into the
 * Parcel. Its Parcel order puts role id second, so it is its own layout and differs from User's.
 */
package com.talnotec.app.data.models.response.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnotec.app.data.models.response.homefeed.IUser;

public class Commenter implements IUser, Parcelable {

    private String id;

    private String roleId;

    private String username;

    private String firstName;

    private String lastName;

    private String avatarUrl;

    /**
     * Empty constructor; every field stays null until a setter or deserialization fills it.
     */
    public Commenter() {
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, role id, username, first name, last name, avatar url, and the Parcel
        // constructor must read in the same order.
        dest.writeString(this.id);
        dest.writeString(this.roleId);
        dest.writeString(this.username);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.avatarUrl);
    }

    /**
     * Mirrors writeToParcel field for field; a mismatch would put, for example, the role id into
     * username.
     */
    protected Commenter(Parcel in) {
        this.id = in.readString();
        this.roleId = in.readString();
        this.username = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.avatarUrl = in.readString();
    }

    /**
     * Android uses this creator to rebuild Commenter instances from a Parcel.
     */
    public static final Creator<Commenter> CREATOR = new Creator<Commenter>() {
        @Override
        public Commenter createFromParcel(Parcel source) {
            return new Commenter(source);
        }

        @Override
        public Commenter[] newArray(int size) {
            return new Commenter[size];
        }
    };
}
