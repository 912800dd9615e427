/*
 * Holds a single hls string.
 */
package com.talnotec.app.data.models.response.live

class LiveVideo(val hls: String)
