/*
 * Video operations for a list screen; position names the list row that is affected.
 */
package com.talnotec.app.main.videos;

public interface VideosPresenter {
    void getVideos(String lastId, String direction);

    void getVideo(String assetId);

    void modVideo(String videoId, String publicParam, String rate, int position);

    void deleteVideo(String videoId, int position);

    void unSubscribe();
}
