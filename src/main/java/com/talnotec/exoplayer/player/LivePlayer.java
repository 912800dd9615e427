package com.talnotec.exoplayer.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Plays a live HLS stream in a {@link PlayerView}: the stream URL is always an HLS playlist.
 */
public class LivePlayer extends TalnoTecExoPlayer {

    public LivePlayer(Context context, PlayerView playerView) {
        super(context, playerView);
    }

    @Override
    protected MediaSource buildMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }
}
