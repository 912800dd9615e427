/*
 * Three outcomes of a mention search: users found, none found, or failure.
 */
package com.talnotec.app.main.comments;

import com.talnotec.app.data.models.response.homefeed.User;

import java.util.List;

public interface MentionsProviderResponse {

    void onRetrievedUserMentions(List<User> users);

    void onEmptyUserMentions();

    void onFailedToRetrievedUserMentions();
}
