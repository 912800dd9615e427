/*
 * Wraps a nullable UserResponse in the data property.
 */
package com.talnotec.app.data.models.response.settings

class UserDataResponse(val data: UserResponse?)
