/*
 * Wraps one UserResponse in the data property of the response.
 */
package com.talnotec.app.data.models.response.authentication

import com.talnotec.app.data.models.response.settings.UserResponse

class AuthorizationResponse(val data: UserResponse)
