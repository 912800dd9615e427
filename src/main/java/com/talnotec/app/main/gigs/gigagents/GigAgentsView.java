/*
 * Callbacks that tell the gig-agents screen whether the email went out.
 */
package com.talnotec.app.main.gigs.gigagents;

public interface GigAgentsView {
    void onEmailSentSuccess();

    void onEmailSentError();
}
