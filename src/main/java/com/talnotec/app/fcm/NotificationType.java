package com.talnotec.app.fcm;

/**
 * What a push message announces: the artist going live with a stream to watch, or anything else.
 */
public enum NotificationType {
    LIVE_VIDEO,
    /**
     * Every message that is not a live stream falls back to this.
     */
    OTHER
}
