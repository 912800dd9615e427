package com.talnotec.exoplayer.interfaces;

/**
 * Playback events of a {@link TalnoTecPlayer}, delivered on the main thread.
 */
public interface PlayerCallback {
    void onVideoPlay();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(Exception exception);

    void onVideoIdle();

    void onVideoSizeChanged(int width, int height);
}
