/*
 * Read-only user record: id, names, username, avatar url, role id, platform and a subscribed flag.
 * It has no setters and no constructor arguments, so the fields are only populated from outside by
 * reflection, as Gson does, and stay as parsed afterwards.
 */
package com.talnotec.app.data.models.response.settings;

public class UserResponse {

    private String id;

    private String firstName;

    private String lastName;

    private String username;

    private String avatarUrl;

    private String roleId;

    private String platform;

    private boolean subscribed;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
