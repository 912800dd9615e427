/*
 * Serializable venue made of four nullable strings: name, locality, country and search.
 */
package com.talnotec.app.data.models.response.gigs

import java.io.Serializable

class GigVenue(val name: String?, val locality: String?, val country: String?, val search: String?) : Serializable
