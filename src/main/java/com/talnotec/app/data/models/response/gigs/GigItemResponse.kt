/*
 * Serializable gig entry with a venue read from JSON key venue, sold-out and cancelled flags, and
 * presale and onsale longs with matching url lists. Both has-methods treat a zero long as an
 * absent date.
 */
package com.talnotec.app.data.models.response.gigs

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GigItemResponse(
        val id: String,
        val name: String?,
        val dateTs: Long,
        @SerializedName("venue") val gigVenue: GigVenue,
        val soldOut: Boolean,
        val cancelled: Boolean,
        val presaleDate: Long,
        val onsaleDate: Long,
        val presaleUrls: List<GigAgentResponse>,
        val onsaleUrls: List<GigAgentResponse>) : Serializable {

    /**
     * Zero means no presale date, and any other value, even a negative one, returns true;
     * hasOnSaleDate applies the same rule to onsaleDate.
     */
    fun hasPresaleDate() = presaleDate != 0L

    fun hasOnSaleDate() = onsaleDate != 0L
}
