/*
 * Fetches albums and tracks through a MusicProvider, caches them in insertion-ordered maps, and
 * turns the cache into media-browser items: a root list of albums and, for each album id, its
 * tracks. getMusic fills the maps asynchronously, and getChildren only reads them, so it sees new
 * data only after getMusic's onResult has fired. Albums are keyed by an Int id and tracks by a
 * String id; a track's albumId text links the two, and the code compares it as text or parses it
 * to Int. getAlbumByMediaId sets currentTrack, and that track decides which album the fetchBitmap
 * result is stored under and what the bitmap property returns.
 */
package com.talnotec.app.music

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import androidx.annotation.IntDef
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.music.model.Album
import com.talnotec.app.music.model.StreamingService
import com.talnotec.app.music.model.Track
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class MusicLibrary(private val musicProvider: MusicProvider) {

    /**
     * Restricts an Int annotated with it to the three state constants in the companion; SOURCE
     * retention keeps the annotation out of the compiled class.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(NOT_INITIALIZED, ALBUM_LIST_INITIALIZED, ALBUM_LIST_FETCH_ERROR)
    annotation class State

    /**
     * LinkedHashMaps keep insertion order, so browser lists come out in the order albums and
     * tracks were cached.
     */
    private val albumMap: MutableMap<Int, Album> = LinkedHashMap()
    private val trackMap: MutableMap<String, Track> = LinkedHashMap()
    private val albumMetaDataMap: MutableMap<Int, MediaMetadataCompat> = LinkedHashMap()
    private val trackMetaDataMap: MutableMap<String, MediaMetadataCompat> = LinkedHashMap()
    /**
     * Keyed by the current track's albumId parsed to Int, which throws NumberFormatException if
     * that text is not numeric.
     */
    private val bitmapMap: MutableMap<Int, Bitmap> = LinkedHashMap()
    /**
     * Becomes ALBUM_LIST_INITIALIZED after a successful album-list load and ALBUM_LIST_FETCH_ERROR
     * after any failed album or album-list fetch.
     */
    private var currentState = NOT_INITIALIZED
    /**
     * The track from the last getAlbumByMediaId call; it is null when that id was not in trackMap.
     */
    private var currentTrack: Track? = null

    val rootId: String
        get() {
            return ROOT_ID
        }

    /**
     * Stays null until getAlbumByMediaId has selected a track and a fetchBitmap has succeeded for
     * that track's album.
     */
    val bitmap: Bitmap?
        get() {
            val track = currentTrack
            return if (track != null) {
                bitmapMap[track.albumId.toInt()]
            } else null
        }

    fun isReady(parentId: String): Boolean {
        return false
    }

    /**
     * The root id loads the whole album list; any other id is treated as a single album id.
     */
    fun getMusic(
        parentId: String,
        onResult: () -> Unit,
        onError: (String) -> Unit
    ) {
        if (ROOT_ID == parentId) {
            loadAlbums(onResult, onError)
        } else {
            loadAlbum(parentId, onResult, onError)
        }
    }

    /**
     * Changes currentTrack as a side effect. An unknown mediaId sets currentTrack to null and
     * returns an empty list, because no track's albumId equals null.
     */
    fun getAlbumByMediaId(mediaId: String): List<MediaDescriptionCompat> {
        val track = trackMap[mediaId]
        currentTrack = track
        val albumIntId: Int? = track?.albumId?.toInt()
        val list: MutableList<MediaDescriptionCompat> = ArrayList()
        for (mediaTracks in trackMap.values) {
            if (mediaTracks.albumId == albumIntId?.toString()) {
                val metaData: MediaMetadataCompat? = trackMetaDataMap[mediaTracks.id]
                if (metaData != null) {
                    list.add(metaData.getDescription())
                }
            }
        }
        return list
    }

    /**
     * Builder(metadata) copies the existing fields and overrides only the duration; the rebuilt
     * object replaces the cached entry. It returns null when the id is not cached.
     */
    fun updateDurationMetaData(mediaId: String?, duration: Long): MediaMetadataCompat? {
        val metadata = trackMetaDataMap[mediaId]
        if (metadata != null) {
            val newMetaData = MediaMetadataCompat
                .Builder(metadata)
                .putLong(
                    MediaMetadataCompat.METADATA_KEY_DURATION,
                    duration
                )
                .build()
            mediaId?.let { trackMetaDataMap[it] = newMetaData }
            return newMetaData
        }
        return null
    }

    /**
     * On success the album maps are replaced as a whole; on failure, a null message from
     * Utils.errorMessage falls back to a generic text.
     */
    private fun loadAlbums(onResult: () -> Unit, onError: (String) -> Unit) {
        musicProvider
            .getAlbums(
                { it ->
                    onAlbumsReady(it)
                    onResult()
                },
                { error ->
                    onRetrieveError(error)
                    val errorMessage = Utils.errorMessage(error)
                    onError(errorMessage ?: "Please try again later.")
                })
    }

    /**
     * Unlike loadAlbums, this merges one album into the cache and leaves the other albums
     * untouched.
     */
    private fun loadAlbum(
        albumId: String,
        onResult: () -> Unit,
        onError: (String) -> Unit
    ) {
        musicProvider.getAlbum(
            albumId,
            { result ->
                onAlbumReady(result)
                onResult()
            },
            { error ->
                TalnoTecLogger.e(TAG, error.message, error)
                FirebaseCrashlytics.getInstance().recordException(error)
                onRetrieveError(error)
                val errorMessage = Utils.errorMessage(error)
                onError(errorMessage ?: "Please try again later.")
            })
    }

    private fun onAlbumReady(album:Album) {
        cacheAlbum(album)
    }

    /**
     * Only the album maps are cleared; tracks of albums missing from the new list stay in
     * trackMap.
     */
    private fun onAlbumsReady(albumList: List<Album>) {
        currentState = ALBUM_LIST_INITIALIZED
        albumMap.clear()
        albumMetaDataMap.clear()
        for (album in albumList) {
            cacheAlbum(album)
        }
    }

    /**
     * The album's old tracks are dropped before the new ones are added, so a track removed from
     * the album leaves trackMap.
     */
    private fun cacheAlbum(album: Album)
    {
        albumMap[album.id] =album
        albumMetaDataMap[album.id] = album.metaData

        removeDeletedAlbumsTracks(album)

        for (track in album.trackList) {
            trackMap[track.id] = track
            trackMetaDataMap[track.id] = track.metaData
        }
    }

    private fun onRetrieveError(throwable: Throwable) {
        currentState = ALBUM_LIST_FETCH_ERROR
        TalnoTecLogger.i(TAG, "onRetrieveError: " + throwable.message)
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }


    /**
     * Keys are collected first because removing from trackMap while iterating over it would throw
     * ConcurrentModificationException.
     */
    private fun removeDeletedAlbumsTracks(album: Album) {
        //Collect all the tracks to be removed from trackMap
        val tracksToRemove: MutableMap<String, Track> = LinkedHashMap()
        for ((key, value) in trackMap) {
            if (value.albumId == album.id.toString()) {
                tracksToRemove[key] = value
            }
        }

        //now remove all the tracks
        for ((key) in tracksToRemove) {
            trackMap.remove(key)
        }
        tracksToRemove.clear()

    }

    /**
     * Reads only the cache; if nothing has been loaded for parentId, the result is an empty list.
     */
    fun getChildren(parentId: String): List<MediaItem> {
        return if (ROOT_ID == parentId) {
            createBrowserForAlbumList()
        } else {
            createBrowserForAlbum(parentId)
        }
    }

    /**
     * Empty or null URIs are rejected before parsing. The result is stored for currentTrack's
     * album at the moment it arrives, so selecting another track meanwhile changes which album
     * gets the image.
     */
    fun fetchBitmap(uri: String?, onResult: () -> Unit, onError: (String) -> Unit) {
        if (TextUtils.isEmpty(uri)) {
            onError("Uri cannot be null or empty")
            return
        }
        val albumUri: Uri = Uri.parse(uri)
        musicProvider.fetchBitmap(albumUri, { it->
            onBitmapRetrieved(it)
            onResult()
        }, onError)
    }

    fun getMetaDataByMediaId(mediaId: String?): MediaMetadataCompat? {
        return trackMetaDataMap[mediaId]
    }

    fun getArtUri(mediaId: String?): String? {
        val metaData =
            trackMetaDataMap[mediaId] ?: return null
        return metaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
    }

    private fun onBitmapRetrieved(bitmap: Bitmap) {
        val track = currentTrack
        if (track != null) {
            bitmapMap[track.albumId.toInt()] = bitmap
        }
    }

    /**
     * Returns the URI of the first service whose name equals TALNOTEC, ignoring case.
     */
    fun getTrackUri(mediaId: String?):String? {
        val track = trackMap[mediaId]
        track?.services?.forEach {
            if ("TALNOTEC".equals(it.name,true)) {
                return it.uri
            }
        }
        return null
    }

    /**
     * Matches the extension anywhere in the URI, so a URI containing ".mp3?token=x" counts.
     */
    private fun hasSupportedAudioFormatService(mediaId: String?): Boolean {
        val track = trackMap[mediaId]
        track?.services?.forEach {
            if (it.uri.contains(".mp3",true)||
                it.uri.contains(".aac",true)) {
                return true
            }
        }
        return false
    }

    /**
     * A track whose rate prints exactly "0" is free. Otherwise only subscribers or
     * artists/managers qualify, and every case also needs an mp3 or aac service. Example: rate 5
     * and a non-subscriber gives false whatever the format.
     */
    fun canBePlayed(mediaId: String?):Boolean {
        val track = trackMap[mediaId] ?: return false
        val userDetails = UserDetails.getInstance()

        return (
            track.rate.toString() == "0" ||
                    userDetails.isSubscribed ||
                    userDetails.isArtistOrManager
        ) && hasSupportedAudioFormatService(mediaId)


    }

    fun registerPlay(trackId: String,
        onResult: (String) -> Unit,
        onError: (Throwable) -> Unit) {
        musicProvider.registerPlay(trackId, onResult, onError)
    }

    /**
     * Albums are browsable rather than playable and get no service extras.
     */
    private fun createBrowserForAlbumList(): List<MediaItem> {
        val mediaItems: MutableList<MediaItem> = ArrayList()
        albumMetaDataMap.values.forEach { metaData ->
            val description = createMetaDescription(metaData, emptyList())
            mediaItems.add(
                MediaItem(
                    description, MediaItem.FLAG_BROWSABLE
                )
            )
        }
        return mediaItems
    }

    /**
     * parentId must equal the track's albumId text exactly. Tracks without cached metadata are
     * skipped.
     */
    private fun createBrowserForAlbum(parentId: String): List<MediaItem> {
        val mediaItems: MutableList<MediaItem> = ArrayList()
        trackMap.values.forEach { track ->
            if (track.albumId == parentId) {
                val metaData = trackMetaDataMap[track.id]
                metaData?.let {
                    mediaItems.add(
                        MediaItem(
                            createMetaDescription(it, track.services),
                            MediaItem.FLAG_PLAYABLE
                        )
                    )
                }
            }
        }
        return mediaItems
    }

    /**
     * Copies only services whose names contain one of the four listed words, ignoring case, each
     * under its own name. It writes into the given bundle and returns that same bundle.
     */
    private fun attachServicesBundle(services: List<StreamingService>, bundle: Bundle): Bundle {
        services.forEach { service ->
            if (service.name.contains("Apple", true)) {
                bundle.putString(service.name, service.uri)
            } else if (service.name.contains("Talnotec", true)) {
                bundle.putString(service.name, service.uri)
            } else if (service.name.contains("Google", true)) {
                bundle.putString(service.name, service.uri)
            } else if (service.name.contains("Spotify", true)) {
                bundle.putString(service.name, service.uri)
            }
        }
        return bundle
    }

    /**
     * Rebuilds the metadata's description so its extras carry the metadata bundle plus any service
     * URIs.
     */
    private fun createMetaDescription(
        item: MediaMetadataCompat,
        services: List<StreamingService>,
    ): MediaDescriptionCompat {
        val description = item.description


        return MediaDescriptionCompat.Builder()
            .setMediaId(description.mediaId)
            .setTitle(description.title)
            .setSubtitle(description.subtitle)
            .setMediaUri(description.mediaUri)
            .setIconUri(description.iconUri)
            .setIconBitmap(description.iconBitmap)
            .setExtras(attachServicesBundle(services, item.bundle))
            .build()
    }

    /**
     * Returns null for an album id that has not been cached.
     */
    fun getAlbumDetails(id: Int): Bundle? {
        return albumMetaDataMap[id]?.bundle
    }

    companion object {
        private const val TAG = "MusicLibrary"

        const val NOT_INITIALIZED = 0
        const val ALBUM_LIST_INITIALIZED = 1
        const val ALBUM_LIST_FETCH_ERROR = 2

        /**
         * Parent id callers pass to getMusic and getChildren to get the album list instead of a
         * single album.
         */
        const val ROOT_ID = "album_list"
    }

}
