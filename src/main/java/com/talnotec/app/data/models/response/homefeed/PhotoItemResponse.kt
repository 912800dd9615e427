/*
 * Photo data as an id, a url and a float ratio.
 */
package com.talnotec.app.data.models.response.homefeed

class PhotoItemResponse(val id: String, val url: String, val ratio: Float)
