/*
 * Receives the loaded gig list, or an error text, from the gigs presenter.
 */
package com.talnotec.app.main.gigs.gigs;

import com.talnotec.app.data.models.response.gigs.GigItemResponse;

import java.util.List;

public interface GigsView {
    void onGigsReceived(List<GigItemResponse> gigs);

    void onError(String error);
}
