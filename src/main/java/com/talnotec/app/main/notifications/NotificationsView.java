/*
 * Screen callbacks for notifications: loading state, a page with the direction it was asked in, a
 * viewed id, and a fetched video. General, authentication and no-network errors each have their
 * own call.
 */
package com.talnotec.app.main.notifications;

import com.talnotec.app.data.models.response.live.LiveVideo;
import com.talnotec.app.data.models.response.main.NotificationsResponse;

public interface NotificationsView {

    void showLoading();

    void hideLoading();

    void onDataReceived(NotificationsResponse notificationsResponse, String direction);

    void onNotificationViewed(int notificationId);

    void onVideoReceived(LiveVideo liveVideo);

    void onError(String error);

    void onAuthenticationError(String error);

    void onNoNetworkConnection();
}
