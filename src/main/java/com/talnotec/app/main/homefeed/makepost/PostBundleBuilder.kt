/*
 * Each setter stores one value in a single Bundle and returns the builder through apply, so calls
 * can be chained. build returns that same Bundle rather than a copy, so later setter calls still
 * change it.
 */
package com.talnotec.app.main.homefeed.makepost

import android.os.Bundle
import com.talnotec.app.utility.Constants

/**
 * Builds the arguments that [MakeAPostFragment] reads when it opens.
 */
class PostBundleBuilder {
    private val bundle = Bundle()

    /**
     * postId and url use literal keys, while the other setters use Constants keys; the reading
     * side must use the same keys.
     */
    fun postId(postId: String?) = apply { bundle.putString("postId", postId) }

    fun mediaType(mediaType: Int) = apply { bundle.putInt(Constants.TYPE, mediaType) }

    fun ratio(ratio: Float) = apply { bundle.putFloat(Constants.RATIO, ratio) }

    fun mediaId(mediaId: String?) = apply { bundle.putString(Constants.ID, mediaId) }

    fun mediaUrl(mediaUrl: String?) = apply { bundle.putString("url", mediaUrl) }

    fun thumb(thumb: String?) = apply { bundle.putString(Constants.THUMBNAIL, thumb) }

    fun build(): Bundle = bundle
}
