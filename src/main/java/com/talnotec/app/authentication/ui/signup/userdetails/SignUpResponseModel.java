/*
 * Sign-up result read by Gson, which fills mUserHash from the JSON userHash.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import com.google.gson.annotations.SerializedName;

public class SignUpResponseModel {

    @SerializedName("userHash")
    public String mUserHash;
}
