package com.talnotec.exoplayer.interfaces;

/**
 * Buffering events of a {@link TalnoTecPlayer}, delivered on the main thread.
 */
public interface MediaBufferingCallback {
    /** Buffering before the first frame of the media. */
    void onMediaInfoVideoBufferingStart();

    /** Buffering again after playback began. */
    void onMediaInfoBufferingStart();

    void onMediaInfoBufferingEnd();

    void onMediaPrepared();
}
