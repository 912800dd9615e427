/*
 * Response holding a single non-null msg string.
 */
package com.talnotec.app.data.models.response.music

class PlayResponse(val msg: String)
