/*
 * Fan-facing photo grid: a two-column staggered grid fed page by page by a PhotosPresenterImpl,
 * with pull-to-refresh and paging on scroll. The first display and each refresh go through
 * cleanPhotoLoad, and so does a network recovery while the grid is empty. cleanPhotoLoad empties
 * the adapter, resets the scroll listener and asks the presenter for a fresh first page. The
 * presenter's callbacks, routed through BasePhotosFragment, append images, drive the refresh
 * spinner and show the empty message. A tapped cell opens PhotoViewerActivity at that position.
 */
package com.talnotec.app.main.photos.fan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnotec.app.R;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.main.photos.BasePhotosFragment;
import com.talnotec.app.main.photos.InfiniteScrollListener;
import com.talnotec.app.main.photos.PhotoViewerActivity;
import com.talnotec.app.main.photos.PhotosPresenterImpl;
import com.talnotec.app.main.photos.artist.ArtistPhotosAdapter;

import java.util.List;

/**
 * The artist's photos as a fan sees them: a grid that opens the viewer.
 */
public class FanPhotosFragment extends BasePhotosFragment {

    private static final int NR_OF_GRID_COLUMNS = 2;

    private ArtistPhotosAdapter photosAdapter;
    private InfiniteScrollListener scrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View noPhotosMessage;

    public static FanPhotosFragment newInstance(String assetId) {
        Bundle args = new Bundle();
        // Stored in the fragment arguments, which the framework keeps across fragment recreation.
        args.putString("assetId", assetId);
        FanPhotosFragment fragment = new FanPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because onCreateView's cleanPhotoLoad already calls
        // the presenter.
        photosPresenter = new PhotosPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos_fan, container, false);
        noPhotosMessage = view.findViewById(R.id.no_photos_message);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The gesture's own spinner is turned off at once. The presenter turns it back on
            // through setLoadingState as soon as the refresh request starts.
            swipeRefreshLayout.setRefreshing(false);
            cleanPhotoLoad();
        });
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(NR_OF_GRID_COLUMNS, StaggeredGridLayoutManager.VERTICAL);
        // Page number and item count are ignored: the presenter's cursor decides what the next
        // page holds.
        scrollListener = new InfiniteScrollListener(layoutManager) {
            @Override
            public void onLoadNext(RecyclerView view, int page, int totalItemsCount) {
                loadPhotos();
            }
        };
        // updateState is never called in this fragment, so the adapter stays idle and only
        // onImageClick runs. The delete and post callbacks are left empty.
        photosAdapter = new ArtistPhotosAdapter(new ArtistPhotosAdapter.PhotoActionListener() {
            @Override
            public void onDeleteRequest(String photoId) {
            }

            @Override
            public void onPostRequest(String photoId, String url, float ratio) {
            }

            @Override
            public void onImageClick(String artistId, int position) {
                PhotoViewerActivity.openActivityForResult(getActivity(), artistId, position, photosAdapter.getFirstImageIdToBeLoaded(position));
            }
        });
        RecyclerView photosRecycler = view.findViewById(R.id.photos_recycler);
        photosRecycler.setLayoutManager(layoutManager);
        photosRecycler.setAdapter(photosAdapter);
        photosRecycler.addOnScrollListener(scrollListener);
        // Starts loading the first page as soon as the view exists.
        cleanPhotoLoad();
        return view;
    }

    @Override
    public void onDetach() {
        // Drops pending requests so no presenter callback reaches a fragment that has left its
        // activity.
        photosPresenter.unSubscribe();
        super.onDetach();
    }

    @Override
    protected void cleanPhotoLoad() {
        // Order matters: the list is emptied and the listener set back to waiting before the
        // request goes out. That way, the first page to arrive is what turns scroll paging back
        // on.
        photosAdapter.clear();
        scrollListener.reset();
        loadPhotos(true);
    }

    @Override
    protected boolean hasPhotosLoaded() {
        // Used by the base class to decide whether a restored network triggers a full reload.
        return photosAdapter.getItemCount() > 0;
    }

    @Override
    protected void addPhotos(List<GalleryImage> photos) {
        photosAdapter.addAll(photos);
    }

    @Override
    protected void loadPhotos(boolean refresh) {
        // The direction string is passed on unchanged; a refresh also resets the presenter's
        // cursor.
        photosPresenter.getPhotos("prev", refresh);
        // Hidden on every load; the presenter brings it back only when the first page comes back
        // empty.
        noPhotosMessage.setVisibility(View.GONE);
    }

    @Override
    protected void setLoadingState(boolean isLoadingInProgress) {
        swipeRefreshLayout.setRefreshing(isLoadingInProgress);
    }

    @Override
    public void onNoPhotosAvailable() {
        noPhotosMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String error) {
        showErrorDialog(error);
    }

    @Override
    public void unSubscribe() {
        photosPresenter.unSubscribe();
    }
}
