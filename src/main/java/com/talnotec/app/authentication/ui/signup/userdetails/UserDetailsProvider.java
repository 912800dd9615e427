/*
 * Network side of the user-details step: sign-up with or without an avatar, authorisation,
 * cancelling pending work, and user lookup, update and username validation. The last three report
 * through an ActionCallback passed with each call, not through a presenter, so callers of those
 * three need not be a UserDetailsPresenter.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import com.talnotec.app.data.models.response.settings.ModifyUserResponse;
import com.talnotec.app.data.models.response.settings.UserResponse;
import com.talnotec.app.data.models.response.settings.UserValidationResponse;
import com.talnotec.app.main.settings.UserSettingsProviderResponse;

import java.io.File;

public interface UserDetailsProvider {

    void signUp(File file, String apiKey, String emailAddress, String confirmationCode, String firstName, String lastName, String password);

    void signUpWithoutAvatar(String apiKey, String emailAddress, String confirmationCode, String firstName, String lastName, String password);

    void authorise();

    void unSubscribe();

    void getUser(String userId, UserSettingsProviderResponse.ActionCallback<UserResponse> callback);

    void updateUser(String userId, String firstName, String lastName, String username, File avatar,
                    UserSettingsProviderResponse.ActionCallback<ModifyUserResponse> callback);

    void isUsernameValid(String username, UserSettingsProviderResponse.ActionCallback<UserValidationResponse> callback);
}
