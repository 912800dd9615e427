/*
 * Lists videos in a paged, pull-to-refresh RecyclerView and handles the actions offered on each
 * row. Loading goes through VideosPresenter, which answers on the VideosView callbacks. Each
 * received page is appended to the adapter, and its last item's id becomes the cursor for the next
 * request made by the infinite scroll listener. Row buttons post a video to the wall, delete it
 * after a warning, switch it between free and premium, or show or hide it, and owner checks come
 * first. A single asset id leads to playback, or to the subscription screen when a free user picks
 * a non-free video.
 */
package com.talnotec.app.main.videos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.common.BaseFragment;
import com.talnotec.app.data.models.response.videos.VideoItem;
import com.talnotec.app.data.models.response.videos.VideosResponse;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.dialogs.WarningDialog;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.IOnFocusListenable;
import com.talnotec.app.main.homefeed.makepost.NewPost;
import com.talnotec.app.main.homefeed.makepost.PostBundleBuilder;
import com.talnotec.app.main.mainActivity.MusicControl;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.photos.InfiniteScrollListener;
import com.talnotec.app.main.videos.adapter.VideosRecyclerViewAdapter;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideosListFragment extends BaseFragment implements View.OnTouchListener, VideosView, ItemClickListener
        , IOnFocusListenable, VideosRecyclerViewAdapter.OnItemAction {
    private static final String TAG = "VideosListFragment";
    private LinearLayoutManager linearLayoutManager;
    @BindView(R.id.youtube_video_player_recycler_view)
    RecyclerView videosRecyclerView;
    private VideosRecyclerViewAdapter videosRecyclerViewAdapter;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.no_videos_message)
    TextView noVideosMessage;
    private VideosPresenter mVideosPresenter;
    private List<VideoItem> videoItems = new ArrayList<>();
    private String lastId = "";
    private WarningDialog mWarningDialog;
    private InfiniteScrollListener scrollListener;
    private ErrorDialog mErrorDialog;
    private boolean isFromEditPost;
    private MusicControl musicControl;
    private VideoItem videoItem;
    private int mPosition;

    /**
     * Only "fromPost" is read back by this class, in retrieveArguments; "assetId" is stored
     * alongside it under its own key.
     */
    public static VideosListFragment newInstance(boolean fromPostSection, String assetId) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("fromPost", fromPostSection);
        arguments.putString("assetId", assetId);
        VideosListFragment videosListFragment = new VideosListFragment();
        videosListFragment.setArguments(arguments);
        return videosListFragment;
    }

    /**
     * Both attach overloads may run for the same attach, and each just repeats the same cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttach();
    }

    private void onAttach() {
        // The host activity must implement MusicControl or this cast fails; onVideoPlay uses it to
        // pause music.
        musicControl = (MusicControl) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter and dialogs are created once per fragment instance, before any view exists,
        // and the presenter reports back through this VideosView.
        mVideosPresenter = new VideosPresenterImpl(this);
        mErrorDialog = ErrorDialog.newInstance(getActivity());
        // Confirming runs delete(), which relies on the videoItem and mPosition saved by the
        // delete button handler.
        mWarningDialog = new WarningDialog(getActivity(), new WarningDialog.ActionCallback() {
            @Override
            public void onConfirm() {
                delete();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void handleAssetId(String assetId) {
        super.handleAssetId(assetId);
        // Fetches one video, and the answer arrives in onVideoReceived.
        mVideosPresenter.getVideo(assetId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View videosListView = inflater.inflate(R.layout.fragment_videos_list, container, false);
        ButterKnife.bind(this, videosListView);
        // The list and adapter are recreated with each new view, so a recreated view starts empty.
        videoItems = new ArrayList<>();
        videosRecyclerViewAdapter = new VideosRecyclerViewAdapter(videoItems, this, this, this);
        videosRecyclerView.setAdapter(videosRecyclerViewAdapter);
        // The layout manager must exist before setVideosScrollListener, which builds the scroll
        // listener from it.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        videosRecyclerView.setLayoutManager(linearLayoutManager);
        setVideosScrollListener();
        isFromEditPost = false;
        retrieveArguments();
        setSwipeRefreshLayoutAction();
        Utils.setupUI(videosListView, getActivity());
        // videoItems is still empty here, so the first request goes out with an empty cursor.
        loadVideos();
        return videosListView;
    }

    private void retrieveArguments() {
        if (getArguments() != null) {
            isFromEditPost = getArguments().getBoolean("fromPost");
        }
    }

    private void setVideosScrollListener() {
        scrollListener = new InfiniteScrollListener(linearLayoutManager) {
            @Override
            public void onLoadNext(RecyclerView view, int page, int totalItemsCount) {
                loadVideos();
            }
        };
        videosRecyclerView.addOnScrollListener(scrollListener);
    }

    private void processResponse(VideosResponse response) {
        // By this point videoItems holds only the page just received, so this appends that page
        // rather than re-adding earlier ones.
        videosRecyclerViewAdapter.addAll(videoItems);
        if (!response.getData().isEmpty()) {
            getLastVideoItemId(response);
            noVideosMessage.setVisibility(View.GONE);
        }
        // For example, a first request that returns no items with isEdge set leaves lastId empty,
        // so the list is cleared and the no-videos message is shown.
        if (response.isEdge() && "".equals(lastId)) {
            videosRecyclerViewAdapter.clearVideos();
            noVideosMessage.setVisibility(View.VISIBLE);
        } else if (response.isEdge() && response.getData().size() == 0) {
        }
    }

    private void getLastVideoItemId(VideosResponse response) {
        if (response != null) {
            // Requires non-empty data, which processResponse checks before calling.
            lastId = response.getData().get(response.getData().size() - 1).getStringId();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            if (getActivity() != null) {
                Utils.hideSoftInput(getActivity());
            }
        }
        // Returning false leaves the touch to normal handling; the keyboard is hidden for any
        // touch outside an EditText.
        return false;
    }

    private void setSwipeRefreshLayoutAction() {
        mSwipeRefreshLayout.setOnRefreshListener(VideosListFragment.this::cleanLoad);
    }

    /**
     * Resets the list, adapter, scroll listener and cursor before loading, so the reload starts
     * from the first page. Used by pull-to-refresh and when the network comes back.
     */
    private void cleanLoad() {
        videoItems.clear();
        videosRecyclerViewAdapter.clearVideos();
        scrollListener.reset();
        lastId = "";
        loadVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop its subscriptions once the fragment is destroyed.
        mVideosPresenter.unSubscribe();
    }

    private void loadVideos() {
        // videoItems holds the latest page, so the cursor is that page's last id, or empty to ask
        // for the first page. "prev" is sent as the direction on every request.
        if (videoItems.size() == 0) {
            lastId = "";
        } else {
            lastId = videoItems.get(videoItems.size() - 1).getStringId();
        }
        mVideosPresenter.getVideos(lastId, "prev");
    }

    private void onVideoLoadingCompleted() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onVideosReceived(VideosResponse videosResponse) {
        // Stops the refresh spinner, then swaps in this page's data before processResponse appends
        // it.
        onVideoLoadingCompleted();
        videoItems = videosResponse.getData();
        processResponse(videosResponse);
    }

    @Override
    public void onVideoReceived(VideoItem videoItem) {
        // Free users cannot play non-free videos and are sent to the subscription screen.
        // Otherwise an empty URL shows an error instead of starting playback.
        if (UserDetails.getInstance().isFree() && !videoItem.videoIsFree()) {
            NavigationRouter.Companion.goToSubscriptionActivity(getActivity());
        } else {
            if (TextUtils.isEmpty(videoItem.getVideoUrl())) {
                ErrorDialog.newInstance(getContext()).displayError(getString(R.string.something_went_wrong)
                        , getString(R.string.invalid_video_error_message));
            } else {
                videosRecyclerViewAdapter.startPlaybackActivity(videoItem.getVideoUrl(), videoItem.getType());
            }
        }
    }

    @Override
    public void onVideoDeleted(int position) {
        videosRecyclerViewAdapter.removeItemFromRecyclerView(position);
    }

    @Override
    public void onVideoEdited(int position, String publicParam) {
        VideoItem videoItem = videosRecyclerViewAdapter.getVideoItem(position);
        // Only "1" marks the video public; "0" or any other value makes it private.
        videoItem.setPublicParameter(publicParam.equals("1"));
        videosRecyclerViewAdapter.notifyItemChanged(position, videoItem);
    }

    /**
     * Handles list-load failures, so it also stops the refresh spinner. onError below shows the
     * same message without touching the spinner.
     */
    @Override
    public void onVideosError(String error) {
        TalnoTecLogger.d(TAG, error);
        mErrorDialog.displayError(Utils.getErrorMessageOrDefault(error, R.string.something_went_wrong, getActivity()));
        onVideoLoadingCompleted();
    }

    @Override
    public void onError(String error) {
        TalnoTecLogger.d(TAG, error);
        mErrorDialog.displayError(Utils.getErrorMessageOrDefault(error, R.string.something_went_wrong, getActivity()));
    }

    @Override
    public void onNoNetworkConnection() {
        // Only stops the refresh spinner; no message is shown.
        onVideoLoadingCompleted();
    }

    @Override
    public void recyclerViewOnItemClicked(View v, int position, int buttonPress) {
        VideoItem videoItem = videosRecyclerViewAdapter.getVideoItem(position);
        // The current rate in the form modVideo takes: "0" for a free video and "1" otherwise.
        // changeVideoRate sends the opposite value.
        String modifyParam = videoItem.videoIsFree() ? "0" : "1";
        // Nothing happens once the fragment has no activity.
        if (getActivity() != null) {
            switch (buttonPress) {
                case R.id.video_item_post_to_wall_button:
                    // Only public videos can be posted, and a private one gets an explanatory
                    // error.
                    if (!videoItem.isPublic()) {
                        Activity activity = getActivity();
                        if (activity != null)
                            ErrorDialog.newInstance(activity).displayError(activity.getString(R.string.content_not_public_message));
                    } else {
                        goToMakeAPost(videoItem);
                    }
                    break;
                case R.id.delete_video_list:
                    // Users denied changes to this owner's content see an error instead of the
                    // warning. The same check guards the rate and visibility buttons.
                    if (UserDetails.getInstance().contentChangeDenied(videoItem.getOwner())) {
                        ErrorDialog.newInstance(getActivity()).displayError(getActivity().getResources().getString(R.string.error_insufficient_rights),
                                Utils.getNotOwnerMessage(videoItem.getOwner(), "video", getActivity()));
                    } else {
                        // Saved for delete(), which runs later when the warning is confirmed.
                        this.videoItem = videoItem;
                        this.mPosition = position;
                        mWarningDialog.show();
                    }
                    break;
                case R.id.free_premium_video_button:
                    if (UserDetails.getInstance().contentChangeDenied(videoItem.getOwner())) {
                        ErrorDialog.newInstance(getActivity()).displayError(getActivity().getResources().getString(R.string.error_insufficient_rights),
                                Utils.getNotOwnerMessage(videoItem.getOwner(), "video", getActivity()));
                    } else {
                        changeVideoRate(position, videoItem);
                    }
                    break;
                case R.id.show_hide_video_button:
                    if (UserDetails.getInstance().contentChangeDenied(videoItem.getOwner())) {
                        ErrorDialog.newInstance(getActivity()).displayError(getActivity().getResources().getString(R.string.error_insufficient_rights),
                                Utils.getNotOwnerMessage(videoItem.getOwner(), "video", getActivity()));
                    } else {
                        // Sends the flipped public flag with the rate unchanged, then flips the
                        // local flag to match. For a public free video, the call is modVideo(id,
                        // "0", "0", position).
                        if (videoItem.isPublic()) {
                            mVideosPresenter.modVideo(videoItem.getStringId(), "0", modifyParam, position);
                            videoItem.setPublicParameter(false);
                        } else {
                            mVideosPresenter.modVideo(videoItem.getStringId(), "1", modifyParam, position);
                            videoItem.setPublicParameter(true);
                        }
                    }
        }

    }
}

/**
 * Toggles free and premium: a free video is sent with rate "1" and a premium one with "0", keeping
 * its public flag. The local rate is then set and the row redrawn with the item as payload. The id
 * here comes from String.valueOf(getId()) rather than getStringId().
 */
private void changeVideoRate(int position, VideoItem videoItem) {
    String videoId = String.valueOf(videoItem.getId());
    String publicParam = videoItem.isPublicAsString();
    String rate = videoItem.videoIsFree() ? "1" : "0";
    mVideosPresenter.modVideo(videoId, publicParam, rate, position);
    videoItem.setRate(Integer.valueOf(rate));
    videosRecyclerViewAdapter.notifyItemChanged(position, videoItem);
}

/**
 * Precondition: the delete button handler has already stored videoItem and mPosition.
 */
public void delete() {
    mWarningDialog.dismiss();
    mVideosPresenter.deleteVideo(videoItem.getStringId(), mPosition);
}

/**
 * Does nothing without a video URL or a host activity.
 */
private void goToMakeAPost(VideoItem videoItem) {
    String mediaId = String.valueOf(videoItem.getId());
    String video = videoItem.getVideoUrl();
    String thumb = videoItem.getThumb();
    int fileSource = getVideoType(videoItem.getType());
    if (video != null && getActivity() != null) {
        // A new post opens the composer with a bundle that passes ratio 0.
        if (!isFromEditPost) {
            Bundle bundle = new PostBundleBuilder().
                    mediaType(fileSource).thumb(thumb).
                    mediaUrl(video).mediaId(mediaId).ratio(0).build();
            NavigationRouter.Companion.goToMakeAPostActivity(bundle, getActivity());
        } else {
            // When picking media for a post being edited, the choice is written into the shared
            // NewPost instance and the host activity is finished.
            NewPost.getInstance().setMediaUrl(video);
            NewPost.getInstance().setMediaID(mediaId);
            NewPost.getInstance().setThumbUrl(thumb);
            NewPost.getInstance().setSource(fileSource);
            NewPost.getInstance().setFileType(NewPost.NO_FORMAT);
            getActivity().finish();
        }
    }
}

// Maps the stored video type to the media source used by the post composer
private int getVideoType(int item) {
    switch (item) {
        case VideoItem.TYPE_YOUTUBE:
            return NewPost.TYPE_YOUTUBE_VIDEO;
        case VideoItem.TYPE_VIMEO:
            return NewPost.TYPE_VIMEO_VIDEO;
        case VideoItem.TYPE_HLS:
            return NewPost.TYPE_HLS_VIDEO;
    }
    // Any other type falls through to 0.
    return 0;
}

@Override
public void showLoading() {

}

@Override
public void hideLoading() {

}

@Override
public void onVideoPlay() {
    // Starting a video pauses the host activity's music.
    musicControl.pauseMedia();
}

@Override
public void onNetworkAlive() {
    // A restored connection triggers a full reload from the first page.
    cleanLoad();
}
}
