/*
 * Drives one ExoPlayer bound to a PlayerView and turns its state changes into the app's playback
 * and buffering callbacks. Callers set a path, optionally a resume position, then call startPlay;
 * play and pause only toggle play-when-ready. The flags prepared, buffering and started record
 * what was already reported, so first-time events can be told from repeats. destroyPlayer detaches
 * and releases the player and drops all callbacks.
 */
package com.talnotec.exoplayer.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.talnotec.exoplayer.interfaces.MediaBufferingCallback;
import com.talnotec.exoplayer.interfaces.PlayerCallback;
import com.talnotec.exoplayer.interfaces.TalnoTecPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a video on demand (HLS playlist or progressive file) in a {@link PlayerView} with ExoPlayer.
 */
public class TalnoTecExoPlayer implements TalnoTecPlayer, Player.Listener {
    private final Context context;
    private final PlayerView playerView;
    private final SimpleExoPlayer exoPlayer;
    private final List<PlayerCallback> playerCallbacks = new ArrayList<>();
    private final List<MediaBufferingCallback> bufferingCallbacks = new ArrayList<>();
    /**
     * Null until setVideoPath gets a non-null path; startPlay does nothing before that.
     */
    private MediaSource mediaSource;
    /**
     * C.TIME_UNSET means start at the default position; any other value is a start position in
     * milliseconds.
     */
    private long resumePosition = C.TIME_UNSET;
    /**
     * Set on the first STATE_READY of a source; decides whether buffering counts as initial or as
     * a rebuffer.
     */
    private boolean prepared = false;
    /**
     * True from STATE_BUFFERING to the next STATE_READY; only then does READY report
     * onMediaInfoBufferingEnd.
     */
    private boolean buffering = false;
    /**
     * False until playback first runs; picks onVideoPlay over onVideoResume.
     */
    private boolean started = false;

    public TalnoTecExoPlayer(Context context, PlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
        // The listener is added and the view attached in the constructor, so state changes from
        // the first startPlay on are caught.
        exoPlayer = new SimpleExoPlayer.Builder(context).build();
        exoPlayer.addListener(this);
        playerView.setPlayer(exoPlayer);
    }

    protected MediaSource buildMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        MediaItem mediaItem = MediaItem.fromUri(uri);
        // The type comes from the URI, e.g. a path ending in .m3u8 gives HLS while one ending in
        // .mp4 falls through to the progressive source.
        if (Util.inferContentType(uri) == C.TYPE_HLS) {
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
    }

    @Override
    public void setVideoPath(String path) {
        if (path == null) {
            return;
        }
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "TalnoTec"));
        mediaSource = buildMediaSource(dataSourceFactory, Uri.parse(path));
        // Reset so the new source's first ready and first play report as first again;
        // resumePosition is kept, so a position set earlier still applies.
        prepared = false;
        started = false;
    }

    @Override
    public void setResumePosition(long position) {
        resumePosition = position;
    }

    @Override
    public void startPlay() {
        if (mediaSource == null) {
            return;
        }
        if (resumePosition != C.TIME_UNSET) {
            exoPlayer.setMediaSource(mediaSource, resumePosition);
        } else {
            exoPlayer.setMediaSource(mediaSource);
        }
        // prepare must follow setMediaSource; with play-when-ready set, playback starts as soon as
        // the player is ready.
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void play() {
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void setVolume(float volume) {
        exoPlayer.setVolume(volume);
    }

    @Override
    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public void destroyPlayer() {
        // Detached before release so no further events reach the callbacks, whose lists are then
        // emptied.
        exoPlayer.removeListener(this);
        playerView.setPlayer(null);
        exoPlayer.release();
        playerCallbacks.clear();
        bufferingCallbacks.clear();
    }

    @Override
    public void addPlayerCallback(PlayerCallback callback) {
        playerCallbacks.add(callback);
    }

    @Override
    public void addBufferingCallback(MediaBufferingCallback callback) {
        bufferingCallbacks.add(callback);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                buffering = true;
                // Each dispatch loops over a copy, so a callback may add callbacks without a
                // ConcurrentModificationException. First load: BUFFERING gives
                // onMediaInfoVideoBufferingStart, READY gives onMediaInfoBufferingEnd and
                // onMediaPrepared; a later stall gives onMediaInfoBufferingStart, then
                // BufferingEnd only.
                for (MediaBufferingCallback callback : new ArrayList<>(bufferingCallbacks)) {
                    if (prepared) {
                        callback.onMediaInfoBufferingStart();
                    } else {
                        callback.onMediaInfoVideoBufferingStart();
                    }
                }
                break;
            case Player.STATE_READY:
                // Captured before prepared is set, so onMediaPrepared fires once per source.
                boolean firstReady = !prepared;
                prepared = true;
                for (MediaBufferingCallback callback : new ArrayList<>(bufferingCallbacks)) {
                    if (buffering) {
                        callback.onMediaInfoBufferingEnd();
                    }
                    if (firstReady) {
                        callback.onMediaPrepared();
                    }
                }
                buffering = false;
                break;
            case Player.STATE_ENDED:
                for (PlayerCallback callback : new ArrayList<>(playerCallbacks)) {
                    callback.onVideoCompleted();
                }
                break;
            case Player.STATE_IDLE:
                for (PlayerCallback callback : new ArrayList<>(playerCallbacks)) {
                    callback.onVideoIdle();
                }
                break;
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Stops are reported by onPlayWhenReadyChanged instead.
        if (!isPlaying) {
            return;
        }
        for (PlayerCallback callback : new ArrayList<>(playerCallbacks)) {
            // The first true after a setVideoPath gives onVideoPlay; after a pause and play it
            // gives onVideoResume.
            if (started) {
                callback.onVideoResume();
            } else {
                callback.onVideoPlay();
            }
        }
        started = true;
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Any change to false reports a pause, whatever the reason code.
        if (playWhenReady) {
            return;
        }
        for (PlayerCallback callback : new ArrayList<>(playerCallbacks)) {
            callback.onVideoPause();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The ExoPlaybackException reaches the callbacks as the exception itself.
        for (PlayerCallback callback : new ArrayList<>(playerCallbacks)) {
            callback.onVideoError(error);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        for (PlayerCallback callback : new ArrayList<>(playerCallbacks)) {
            callback.onVideoSizeChanged(videoSize.width, videoSize.height);
        }
    }
}
