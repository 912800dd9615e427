/*
 * Wraps one PhotoItemResponse in the photo property.
 */
package com.talnotec.app.data.models.response.photos

import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse

class GetPhotoResponse(val photo: PhotoItemResponse)
