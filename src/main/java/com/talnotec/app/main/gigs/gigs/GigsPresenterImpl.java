/*
 * Loads the gig list through its own GigsProvider. The view receives either the list or an error
 * text, and unSubscribe forwards to the same provider.
 */
package com.talnotec.app.main.gigs.gigs;

import androidx.annotation.NonNull;

import com.talnotec.app.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.data.models.response.gigs.GigItemResponse;
import com.talnotec.app.main.gigs.GigsProvider;
import com.talnotec.app.utility.Utils;

import java.util.List;

public class GigsPresenterImpl implements GigsPresenter {

    private final GigsView gigsView;
    private final GigsProvider gigsProvider = new GigsProvider();

    public GigsPresenterImpl(GigsView gigsView) {
        this.gigsView = gigsView;
    }

    @Override
    public void getGigs() {
        gigsProvider.getGigs(new GigsProvider.ActionCallback<List<GigItemResponse>>() {
            @Override
            public void onResult(List<GigItemResponse> gigs) {
                gigsView.onGigsReceived(gigs);
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                // Passes the throwable's message and the something_went_wrong resource to
                // Utils.getErrorMessageOrDefault. The application instance serves as the context
                // because the presenter holds none.
                gigsView.onError(Utils.getErrorMessageOrDefault(Utils.errorMessage(throwable), R.string.something_went_wrong, TalnoTecApp.getInstance()));
            }
        });
    }

    @Override
    public void unSubscribe() {
        gigsProvider.unSubscribe();
    }
}
