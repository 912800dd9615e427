/*
 * Outcome of fetching a live video: the video, an error, or no network.
 */
package com.talnotec.app.main.notifications

import com.talnotec.app.data.models.response.live.LiveVideo

interface GetVideoListener {
    fun onVideoReceived(liveVideo: LiveVideo)

    fun onError(e: Throwable)

    fun onNoNetworkConnection()
}
