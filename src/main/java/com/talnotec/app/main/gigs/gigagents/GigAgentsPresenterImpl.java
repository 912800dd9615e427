/*
 * Passes a gig id to its own GigsProvider to send an email. It turns the asynchronous result into
 * a success or error call on the view and does not read the response body. unSubscribe forwards to
 * that same provider instance.
 */
package com.talnotec.app.main.gigs.gigagents;

import androidx.annotation.NonNull;

import com.talnotec.app.data.models.response.authentication.MessageResponse;
import com.talnotec.app.main.gigs.GigsProvider;

public class GigAgentsPresenterImpl implements GigAgentsPresenter {

    private final GigAgentsView gigAgentsView;
    private final GigsProvider gigsProvider = new GigsProvider();

    public GigAgentsPresenterImpl(GigAgentsView gigAgentsView) {
        this.gigAgentsView = gigAgentsView;
    }

    @Override
    public void sendEmail(String gigId) {
        gigsProvider.sendEmail(gigId, new GigsProvider.ActionCallback<MessageResponse>() {
            @Override
            public void onResult(MessageResponse response) {
                gigAgentsView.onEmailSentSuccess();
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                // The throwable is dropped, so the view only learns that sending failed.
                gigAgentsView.onEmailSentError();
            }
        });
    }

    @Override
    public void unSubscribe() {
        gigsProvider.unSubscribe();
    }
}
