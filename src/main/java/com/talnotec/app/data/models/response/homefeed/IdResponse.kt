/*
 * Response payload holding a single id string.
 */
package com.talnotec.app.data.models.response.homefeed

class IdResponse(val id: String)
