/*
 * Implements MusicProvider by loading albums and registering plays through the REST API with
 * RxJava, and by loading cover bitmaps through the Fresco image pipeline. Each API call runs on
 * the io scheduler, maps its response into Album or Track models while still off the main thread,
 * then hands the result to its callback on the Android main thread. Every API subscription is kept
 * in one shared CompositeSubscription so that unSubscribe can cancel all of them at once.
 * mapAlbumResponse converts each album response, attaching MediaMetadataCompat metadata for the
 * album and for each track.
 */
package com.talnotec.app.music

import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.talnotec.app.data.models.response.music.AlbumContentResponse
import com.talnotec.app.data.models.response.music.AlbumTrackResponse
import com.talnotec.app.data.models.response.music.services.AllServices
import com.talnotec.app.music.model.Album
import com.talnotec.app.music.model.AlbumCover
import com.talnotec.app.music.model.StreamingService
import com.talnotec.app.music.model.Track
import com.talnotec.app.network.ApiService
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class GigMusicProvider: MusicProvider {

    private val apiService = ApiService.create()
    /**
     * Holds every API subscription this provider starts; once unsubscribed, RxJava unsubscribes
     * any subscription added afterwards straight away, so later calls deliver nothing.
     */
    private val compositeSubscription = CompositeSubscription()

    override fun getAlbums(onResult: (List<Album>) -> Unit, onError: (Throwable) -> Unit) {
        // The map step runs before observeOn, so the whole response-to-model conversion happens on
        // the io thread and only the finished list reaches the main thread.
        val subscription = apiService.requestAlbums()
            .subscribeOn(Schedulers.io())
            .map { albumsResponse ->
                mutableListOf<Album>().apply {
                    albumsResponse.data.forEach {
                        add(mapAlbumResponse(it))
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onResult(it) },
                { onError(it) }
            )

        compositeSubscription.add(subscription)
    }

    /**
     * A single album response is converted with the same mapAlbumResponse used by getAlbums, so
     * both return identically shaped models.
     */
    override fun getAlbum(albumId: String, onResult: (Album) -> Unit, onError: (Throwable) -> Unit) {
        val subscription = apiService.requestAlbum(albumId)
            .subscribeOn(Schedulers.io())
            .map { albumResponse ->
                mapAlbumResponse(albumResponse.data)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onResult(it) },
                { onError(it) }
            )

        compositeSubscription.add(subscription)
    }

    /**
     * Reports only the response's msg string to the caller; the rest of the response is discarded.
     */
    override fun registerPlay(trackId: String, onResult: (String) -> Unit, onError: (Throwable) -> Unit) {
        val subscription = apiService.requestPlay(trackId)
            .subscribeOn(Schedulers.io())
            .map { registerPlayResponse ->
                registerPlayResponse.msg
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onResult(it) },
                { onError(it) }
            )

        compositeSubscription.add(subscription)
    }

    override fun fetchBitmap(uri: Uri, onResult: (Bitmap) -> Unit, onError: (String) -> Unit) {
        // The square resize is a decode hint that lets the pipeline downsample the cover to about
        // 400 pixels on each side instead of decoding it at full size.
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
            .setResizeOptions(ResizeOptions.forSquareSize(400))
            .build()

        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this)
        // CallerThreadExecutor runs the subscriber callbacks on whatever thread the pipeline
        // delivers on, so onResult and onError are not guaranteed to run on the main thread.
        dataSource.subscribe(BitmapSubscriber(dataSource, onResult, onError), CallerThreadExecutor.getInstance())
    }

    override fun unSubscribe() {
        // clear cancels and drops the current subscriptions, and unsubscribe then marks the
        // composite itself as finished.
        compositeSubscription.clear()
        compositeSubscription.unsubscribe()
    }

    private fun mapAlbumResponse(albumResponse: AlbumContentResponse): Album {

        val albumCover = AlbumCover(
                id = albumResponse.cover.id,
                imageUrl = albumResponse.cover.url,
                imageRatio = albumResponse.cover.ratio)

        // This one builder is reused for every track, and build() snapshots it each time; each
        // track rewrites every key it set for the previous track, so each snapshot shows only the
        // current track's values.
        val mediaItemBuilder = MediaMetadataCompat.Builder()

        val tracks = albumResponse.tracks.map {
            Track(
                    id = it.id,
                    albumId = it.albumId,
                    title = it.title,
                    position = it.position,
                    rate = it.rate,
                    services = getStreamingServices(it.services),
                    metaData = createTrackMetaData(albumResponse, it, mediaItemBuilder).build()
            )
        }

        return Album(
                        id = albumResponse.id,
                        title = albumResponse.title,
                        releasedDate = albumResponse.releaseDate,
                        cover = albumCover,
                        trackList = tracks,
                        metaData = createAlbumMetaData(albumResponse, MediaMetadataCompat.Builder()).build()
        )
    }

    private fun createTrackMetaData(album: AlbumContentResponse, track: AlbumTrackResponse,mediaItemBuilder: MediaMetadataCompat.Builder): MediaMetadataCompat.Builder {
        // Album keys are written first, so the track's own id then replaces the album id under
        // METADATA_KEY_MEDIA_ID.
        return createAlbumMetaData(album, mediaItemBuilder)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.position.toLong())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.title)
                .putString("album_id", track.albumId)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1)
                .putString("track_item_rate", track.rate.toString())
    }

    /**
     * The aspect ratio and album id are stored as strings; the ratio goes under a custom key
     * because MediaMetadataCompat has no standard key for it.
     */
    private fun createAlbumMetaData(album: AlbumContentResponse, mediaItemBuilder: MediaMetadataCompat.Builder): MediaMetadataCompat.Builder {
        return mediaItemBuilder
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, album.cover.url)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, album.id.toString())
                .putString(MediaMetadataCompat.METADATA_KEY_DATE, album.releaseDate)
                .putString("album_cover_aspect_ratio", album.cover.ratio.toString())
    }

    private fun getStreamingServices(services: AllServices?) : List<StreamingService> {
        // A track without services gets an empty list rather than null.
        if (services == null) return emptyList()

        val streamingServices = mutableListOf<StreamingService>()
        // Services are added in a fixed order (apple, talnotec, google, spotify), and any service
        // that is absent from the response is skipped.
        services.apple?.let {
            streamingServices.add(StreamingService(name = it.name, uri = it.uri))
        }

        services.talnotec?.let {
            streamingServices.add(StreamingService(name = it.name, uri = it.uri))
        }

        services.google?.let {
            streamingServices.add(StreamingService(name = it.name, uri = it.uri))
        }

        services.spotify?.let {
            streamingServices.add(StreamingService(name = it.name, uri = it.uri))
        }

        return streamingServices

    }

    /**
     * Wraps Fresco's bitmap callbacks and closes the data source once a final result or a failure
     * arrives.
     */
    private class BitmapSubscriber(
        private val dataSource: DataSource<CloseableReference<CloseableImage>>?,
        val onResult: (Bitmap) -> Unit,
        val onError: (String) -> Unit
    ) : BaseBitmapDataSubscriber() {

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            // Closes the data source before reporting, so its image resources are released even
            // when the fetch fails.
            dataSource.close()
            onError("Error getting bitmap")
        }

        override fun onNewResultImpl(bitmap: Bitmap?) {
            // Only a finished data source with a bitmap counts as success; a bitmap from an
            // unfinished source is ignored, so the later final callback can deliver it.
            if (dataSource != null && dataSource.isFinished && bitmap != null) {
                // Passes on the result of Bitmap.createBitmap, an immutable bitmap made from the
                // source, instead of the pipeline's own bitmap.
                onResult(Bitmap.createBitmap(bitmap))
                dataSource.close()
            } else if (bitmap == null) {
                onError("Error getting bitmap")
            }
        }

    }
}
