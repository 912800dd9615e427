/*
 * Read-only contract that User and Commenter implement: id, username, role id and avatar url.
 */
package com.talnotec.app.data.models.response.homefeed;

public interface IUser {

    String getId();

    String getUsername();

    String getRoleId();

    String getAvatarUrl();
}
