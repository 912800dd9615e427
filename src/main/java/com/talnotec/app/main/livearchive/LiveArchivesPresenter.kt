/*
 * Receives the loaded live archives, or an error text that may be null.
 */
package com.talnotec.app.main.livearchive

import com.talnotec.app.data.models.response.live.LiveArchive

interface LiveArchivesPresenter {
    fun onLiveArchivesReceived(liveArchives: List<LiveArchive>)

    fun onLiveArchivesError(errorMessage: String?)
}
