/*
 * A video player the app drives: set a path and resume position, start, play or pause, set volume,
 * read position, register callbacks and release.
 */
package com.talnotec.exoplayer.interfaces;

public interface TalnoTecPlayer {
    void setVideoPath(String path);

    void setResumePosition(long position);

    void startPlay();

    void play();

    void pause();

    void setVolume(float volume);

    long getCurrentPosition();

    void destroyPlayer();

    void addPlayerCallback(PlayerCallback callback);

    void addBufferingCallback(MediaBufferingCallback callback);
}
