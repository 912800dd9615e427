/*
 * Reuses the artist wall presenter logic with the "fanwall" path.
 */
package com.talnotec.app.main.fanwall

import com.talnotec.app.main.homefeed.ArtistWallPresenterImpl
import com.talnotec.app.main.homefeed.HomefeedView

class FanWallPresenter(view: HomefeedView) : ArtistWallPresenterImpl(view, "fanwall")
