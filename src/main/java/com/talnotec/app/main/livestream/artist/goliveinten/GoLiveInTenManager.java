package com.talnotec.app.main.livestream.artist.goliveinten;

import android.view.View;

/**
 * What the go-live-in-ten countdown asks of its host.
 */
public interface GoLiveInTenManager {
    /**
     * Starts the stream set up by the go-live-in-ten flow.
     */
    void initiateGoLiveInTenStream();

    void countDownFinished();

    /**
     * layout is the view the abort dialog is shown for.
     */
    void openAbortStreamDialog(View layout);
}
