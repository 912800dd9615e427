/*
 * List of InitiatedStream entries, each a start long and an hls url.
 */
package com.talnotec.app.data.models.response.live

class AlreadyInitiatedStreamResponse(val data: List<InitiatedStream>) {

    class InitiatedStream(val startTs: Long, val hlsUrl: String)
}
