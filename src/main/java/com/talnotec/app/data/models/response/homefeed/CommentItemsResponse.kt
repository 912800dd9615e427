/*
 * List of comment items plus a boolean edge flag.
 */
package com.talnotec.app.data.models.response.homefeed

class CommentItemsResponse(val data: List<CommentContentItem>, val edge: Boolean)
