/*
 * Wraps one Post in the data property.
 */
package com.talnotec.app.data.models.response.homefeed

class PostItemResponse(val data: Post)
