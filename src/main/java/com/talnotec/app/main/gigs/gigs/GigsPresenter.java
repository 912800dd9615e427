/*
 * Declares loading the gig list, and unsubscribing from that request.
 */
package com.talnotec.app.main.gigs.gigs;

public interface GigsPresenter {
    void getGigs();

    void unSubscribe();
}
