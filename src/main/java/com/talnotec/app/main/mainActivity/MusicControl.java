/*
 * Lets a screen ask its host to pause media playback.
 */
package com.talnotec.app.main.mainActivity;

public interface MusicControl {
    void pauseMedia();
}
