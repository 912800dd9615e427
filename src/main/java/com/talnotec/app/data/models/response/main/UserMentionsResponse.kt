/*
 * Wraps a nullable list of User results for mentions.
 */
package com.talnotec.app.data.models.response.main

import com.talnotec.app.data.models.response.homefeed.User

data class UserMentionsResponse(var data: List<User>?)
