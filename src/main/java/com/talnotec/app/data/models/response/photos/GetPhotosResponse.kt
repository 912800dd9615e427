/*
 * List of PhotoItemResponse entries plus a boolean edge flag.
 */
package com.talnotec.app.data.models.response.photos

import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse

class GetPhotosResponse(val data: List<PhotoItemResponse>, val edge: Boolean)
