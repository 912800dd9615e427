/*
 * Serializable pair made of a name string and a url string.
 */
package com.talnotec.app.data.models.response.gigs

import java.io.Serializable

class GigAgentResponse(val name: String, val url: String) : Serializable
