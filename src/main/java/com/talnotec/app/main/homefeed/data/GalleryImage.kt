package com.talnotec.app.main.homefeed.data

/**
 * One photo of the artist's gallery, as the photos screens list it.
 */
class GalleryImage(val id: String, val url: String, val ratio: Float, val artistId: String)
