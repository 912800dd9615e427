/*
 * A list of feed posts, passed on as a Response, plus an edge flag.
 */
package com.talnotec.app.data.models.response.homefeed

import com.talnotec.app.data.models.listeners.Response

class PostItemsResponse constructor(
        val data: List<Post>, val edge: Boolean) : Response
