/*
 * Callbacks a videos screen receives: the list, one video, a deletion or edit at a list position,
 * errors, no network, and loading on or off.
 */
package com.talnotec.app.main.videos;

import com.talnotec.app.data.models.response.videos.VideoItem;
import com.talnotec.app.data.models.response.videos.VideosResponse;

public interface VideosView {
    void onVideosReceived(VideosResponse videosResponse);

    void onVideoReceived(VideoItem videoItem);

    void onVideoDeleted(int position);

    void onVideoEdited(int position, String publicParam);

    void onVideosError(String error);

    void onError(String error);

    void onNoNetworkConnection();

    void showLoading();

    void hideLoading();
}
