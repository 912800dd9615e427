/*
 * Pairs a streaming service name with a uri that can be changed.
 */
package com.talnotec.app.music.model

data class StreamingService(
    val name: String,
    var uri: String
)
