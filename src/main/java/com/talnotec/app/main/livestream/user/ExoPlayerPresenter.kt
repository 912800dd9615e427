/*
 * Starts the set-viewer and unset-viewer requests, answered through the view.
 */
package com.talnotec.app.main.livestream.user

interface ExoPlayerPresenter {
    fun setViewer()

    fun unsetViewer()
}
