package com.talnotec.app.main.livestream.artist.interfaces;

/**
 * What the artist's live-streaming screen asks of its host: the stream on the server and the camera.
 */
public interface LiveStreamingFragmentManager {
    void startInitStream();

    void startEndStream();

    void startAbortStream();

    void setMute();

    void setFlash();

    void switchCamera();
}
