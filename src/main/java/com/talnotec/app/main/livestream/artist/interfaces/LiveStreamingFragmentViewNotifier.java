package com.talnotec.app.main.livestream.artist.interfaces;

/**
 * How the host tells the artist's live-streaming screen that a stream request finished.
 */
public interface LiveStreamingFragmentViewNotifier {
    void startStreamCompleted();

    void endStreamCompleted();

    void abortStreamCompleted();

    /**
     * Reports a failure of any of the three stream requests above.
     */
    void error();
}
