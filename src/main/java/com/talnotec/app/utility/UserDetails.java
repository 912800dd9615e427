/*
 * Holds the signed-in user's profile as a replaceable static singleton. updateUser copies fields
 * from a server response, and the role id and subscription flag drive the role checks. Whether the
 * user is logged in depends only on the stored user hash in AccountCredentials, never on these
 * fields. clearInstance swaps in an empty object, and any code that kept the old reference still
 * sees the old profile.
 */
package com.talnotec.app.utility;

import android.text.TextUtils;

import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.data.models.response.settings.UserResponse;

/** The signed-in user (kept as JSON under "userDetails"). */
public class UserDetails {

    /**
     * Public and not final, so clearInstance or any other code can replace it; getInstance always
     * returns whichever object is current.
     */
    public static UserDetails instance = new UserDetails();

    private String id;
    private String roleId;
    private String firstName;
    private String lastName;
    private String username;
    private String avatarUrl;
    private String platform;
    private boolean subscribed;
    private String userEmail;
    private String confirmationCode;

    public static UserDetails getInstance() {
        return instance;
    }

    public static void clearInstance() {
        instance = new UserDetails();
    }

    /**
     * Overwrites these eight fields, with nulls where the response has none; userEmail and
     * confirmationCode are changed only through their setters.
     */
    public void updateUser(UserResponse user) {
        id = user.getId();
        roleId = user.getRoleId();
        firstName = user.getFirstName();
        lastName = user.getLastName();
        username = user.getUsername();
        avatarUrl = user.getAvatarUrl();
        platform = user.getPlatform();
        subscribed = user.isSubscribed();
    }

    public boolean isLoggedIn() {
        // True when the stored hash is neither null nor empty; the profile fields play no part.
        return !TextUtils.isEmpty(AccountCredentials.INSTANCE.getUserHash());
    }

    public boolean isArtistOrManager() {
        return Utils.isRoleArtistOrManager(roleId);
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /** A fan without a subscription. */
    public boolean isFree() {
        // An unsubscribed user whose role is not artist or manager is free; an unsubscribed artist
        // is not.
        return !subscribed && !isArtistOrManager();
    }

    /** Whether this user may not change content owned by {@code owner} (only the owner may). */
    public boolean contentChangeDenied(User owner) {
        // A null owner gives false, so content without an owner is never denied; TextUtils.equals
        // treats two nulls as equal, so a null owner id matches a null user id.
        return owner != null && !TextUtils.equals(owner.getId(), id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }
}
