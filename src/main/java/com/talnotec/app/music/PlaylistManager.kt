/*
 * Builds a play queue from the album that holds a requested media id and tracks which queue item
 * is current. getMediaItem replaces the queue whenever the id is not already queued, which also
 * moves the current index onto it. setPlaybackItem and skipToPosition then move that index,
 * getCurrentMedia reads it, and updateCurrentDurationMetaData fills in a missing duration for the
 * current item.
 */
package com.talnotec.app.music

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import kotlin.math.sign

class PlaylistManager(private val musicLibrary: MusicLibrary) {

    companion object {
        /**
         * Equals the -1 that indexOfFirst returns when nothing matches, so search results compare
         * against it directly.
         */
        const val NO_POSITION = -1
    }

    private val playingPlaylist: MutableList<MediaSessionCompat.QueueItem> = mutableListOf()
    /**
     * Index into playingPlaylist, or NO_POSITION when nothing is current.
     */
    private var currentPosition = NO_POSITION

    fun updateCurrentDurationMetaData(duration: Long, onMetaDataUpdated: (MediaMetadataCompat) -> Unit, onMetaDataError: () -> Unit) {
        val mediaId = getCurrentMedia()?.description?.mediaId
        val currentMetadata = musicLibrary.getMetaDataByMediaId(mediaId)
        if(currentMetadata == null) {
            onMetaDataError()
            return
        }

        // Updates only when a real duration is passed and the stored one is still -1; otherwise
        // neither callback runs.
        if(duration != -1L && currentMetadata.bundle.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) == -1L) {
            val updatedMetadata = musicLibrary.updateDurationMetaData(mediaId, duration)
            if(updatedMetadata == null) {
                onMetaDataError()
                return
            }
            onMetaDataUpdated(updatedMetadata)
        }
    }

    fun getMediaItem(mediaId: String): MediaSessionCompat.QueueItem? {
        // Must run before the lookup below, since it may rebuild the queue that the position
        // refers to.
        val playList = getPlaylistForId(mediaId)
        val position = getPositionInPlayList(mediaId)
        return if(position == NO_POSITION) null
        else playList[position]
    }

    fun setPlaybackItem(item: MediaSessionCompat.QueueItem) {
        // An id missing from the queue leaves no item current.
        item.description.mediaId?.let { currentPosition = getPositionInPlayList(it) }
    }


    fun getCurrentMediaId(): String? {
        return getCurrentMedia()?.description?.mediaId
    }

    fun getCurrentMedia(): MediaSessionCompat.QueueItem? {
        if(currentPosition == NO_POSITION || playingPlaylist.isEmpty())
            return null

        return playingPlaylist[currentPosition]
    }

    private fun getPlaylistForId(mediaId: String): List<MediaSessionCompat.QueueItem> {
        if(NO_POSITION == getPositionInPlayList(mediaId))
            createNewPlaylist(mediaId)

        return playingPlaylist
    }

    private fun getPositionInPlayList(mediaId: String): Int {
        if(playingPlaylist.isEmpty()) return NO_POSITION

        return playingPlaylist.indexOfFirst { it.description.mediaId == mediaId  }
    }

    private fun createNewPlaylist(mediaId: String) {
        playingPlaylist.clear()

        musicLibrary.getAlbumByMediaId(mediaId)
            .forEachIndexed { index, description ->
                if(description.mediaId == mediaId)
                    currentPosition = index

                val mediaItem =
                    MediaSessionCompat.QueueItem(
                        description,
                        description.hashCode()
                            .toLong()
                    )
                playingPlaylist.add(mediaItem)
            }
    }

    // Wraps around the playlist ends and keeps moving in the same direction past items that can't be played;
    // leaves no item current when none can be played
    fun skipToPosition(numberOfItemsToSkip: Int) {
        // Without this check the recursion below could never reach a playable item and would not
        // stop.
        if(playingPlaylist.none { musicLibrary.canBePlayed(it.description.mediaId) }) {
            currentPosition = NO_POSITION
            return
        }
        var newPosition = currentPosition + numberOfItemsToSkip
        // Out-of-range positions jump to the far end rather than wrapping by modulus: with 5
        // items, skipping -3 from index 1 lands on 4, and skipping 1 from 4 lands on 0.
        if(newPosition < 0) newPosition = playingPlaylist.size-1
        if(newPosition >= playingPlaylist.size) newPosition = 0
        currentPosition = newPosition
        val nextItemToPlay = playingPlaylist[currentPosition]
        if(!musicLibrary.canBePlayed(nextItemToPlay.description.mediaId)) {
            // Steps one item at a time in the skip's direction until a playable item is reached.
            skipToPosition(1 * numberOfItemsToSkip.sign)
        }
    }
}
