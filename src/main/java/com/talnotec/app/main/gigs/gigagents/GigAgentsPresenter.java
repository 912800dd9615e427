/*
 * Declares sending an email for a gig id, and unsubscribing.
 */
package com.talnotec.app.main.gigs.gigagents;

public interface GigAgentsPresenter {
    void sendEmail(String gigId);

    void unSubscribe();
}
