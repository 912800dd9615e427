/*
 * Response payload carrying a single user hash string.
 */
package com.talnotec.app.data.models.response.authentication

class PasswordResetSetResponse(val userHash: String)
