/*
 * Receives a live stream's start time, its end, or a read failure.
 */
package com.talnotec.app.fcm;

public interface LiveStreamTimestampListener {
    void onLiveStreamTimestampChanged(long timestamp);

    void onLiveStreamEnded();

    void onReadError(Exception exception);
}
