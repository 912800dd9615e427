/*
 * Response payload whose only field is a user hash string.
 */
package com.talnotec.app.data.models.response.authentication

class AuthenticationResponseContent(val userHash: String)
