/*
 * Lists the artist's photos in a two-column grid that loads more pages as the user scrolls and
 * reloads from scratch on pull-to-refresh. Two top toggles switch the grid between deleting and
 * posting. Each switch goes through updateState, which keeps the toggles exclusive, enables or
 * disables them and forwards the state to the adapter. The presenter feeds results back through
 * the ArtistPhotosView callbacks, and checkState picks the state again after each page arrives and
 * on resume. When opened from the post screen, picking a photo fills the NewPost singleton and
 * closes the activity; otherwise it opens a new post screen.
 */
package com.talnotec.app.main.photos.artist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.dialogs.WarningDialog;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.main.homefeed.makepost.NewPost;
import com.talnotec.app.main.homefeed.makepost.PostBundleBuilder;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.photos.BasePhotosFragment;
import com.talnotec.app.main.photos.InfiniteScrollListener;
import com.talnotec.app.main.photos.PhotoViewerActivity;
import com.talnotec.app.utility.Utils;

import java.util.List;

public class ArtistPhotosFragment extends BasePhotosFragment implements ArtistPhotosView {

    private static final int NR_OF_GRID_COLUMNS = 2;

    // view states, also passed on to the adapter
    private static final int IDLE = 0;
    /**
     * The values 1 and 3 are used as they stand; the adapter receives the same numbers, so
     * changing them requires matching changes there.
     */
    private static final int DELETE_PHOTO = 1;
    private static final int POST_TO_WALL = 3;
    private static final int NETWORK_DOWN = 4;
    private static final int NO_PHOTOS_LOADED = 5;

    @BindView(R.id.delete_photo_text)
    TextView deletePhotoText;

    @BindView(R.id.post_to_wall_text)
    TextView postToWallText;

    @BindView(R.id.no_photos_message)
    TextView noPhotosMessage;

    @BindView(R.id.photos_recycler)
    RecyclerView photosRecycler;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;


    private InfiniteScrollListener scrollListener;

    private ArtistPhotosAdapter photosAdapter;
    private boolean isFragmentOpenFromPostFragment;


    /**
     * Only "fromPost" is read back here, in initComponents; it decides whether picking a photo
     * edits the current post or starts a new one.
     */
    public static ArtistPhotosFragment newInstance(boolean fromPost, String mediaId){
        Bundle args = new Bundle();
        args.putBoolean("fromPost", fromPost);
        args.putString("assetId", mediaId);
        ArtistPhotosFragment fragment = new ArtistPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initComponents();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponents();
    }

    @Override
    public void onDetach() {
        photosPresenter.unSubscribe();
        super.onDetach();
    }

    /**
     * Runs from both attach overloads. It creates a fresh presenter bound to this view and leaves
     * isFragmentOpenFromPostFragment false when no arguments were set.
     */
    private void initComponents(){
        photosPresenter = new ArtistPhotosPresenterImpl(this);
        //here we distinguish where we come from
        //if this fragment is new post, we just load the images and do not provide an enter point from here
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFragmentOpenFromPostFragment = bundle.getBoolean("fromPost");
        }
    }

    @OnClick(R.id.delete_photo_text)
    void onDeletePhotoTextClick(){
        // Works as a toggle: tapping a selected delete control returns to IDLE, and otherwise it
        // enters DELETE_PHOTO, which also deselects post-to-wall in updateState.
        int deletePhotoViewState = deletePhotoText.isSelected() ? IDLE : DELETE_PHOTO;
        updateState(deletePhotoViewState);

    }

    @OnClick(R.id.post_to_wall_text)
    void onPostToWallTextClick(){
        int postToWallViewState = postToWallText.isSelected() ? IDLE : POST_TO_WALL;
        updateState(postToWallViewState);
    }

    /**
     * The selection flags double as stored state: checkState later reads isSelected to restore the
     * same mode. The adapter is updated after the switch, so it receives every state, including
     * values the switch does not list.
     */
    private void updateState(int state){
        switch(state){
            case IDLE:
                postToWallText.setSelected(false);
                deletePhotoText.setSelected(false);
                setTopActionControls(true);
                break;
            case DELETE_PHOTO:
                postToWallText.setSelected(false);
                deletePhotoText.setSelected(true);
                setTopActionControls(true);
                break;
            case POST_TO_WALL:
                postToWallText.setSelected(true);
                deletePhotoText.setSelected(false);
                setTopActionControls(true);
                break;
            case NETWORK_DOWN:
            case NO_PHOTOS_LOADED:
                postToWallText.setSelected(false);
                deletePhotoText.setSelected(false);
                // With the network down or nothing to act on, both toggles are disabled as well as
                // deselected.
                setTopActionControls(false);
                break;
        }
        photosAdapter.updateState(state);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos_artist, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupRecycler must come first, because cleanPhotoLoad uses the adapter and scroll
        // listener it creates.
        setupRecycler();
        setupSwipeToRefreshLayout();
        cleanPhotoLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkState();
    }

    /**
     * Checks in priority order. The post-screen entry always wins, then an empty grid, then
     * whichever toggle is already selected. Only if none applies does it choose between IDLE and
     * NETWORK_DOWN from current connectivity.
     */
    private void checkState(){
        if (isFragmentOpenFromPostFragment){
            updateState(POST_TO_WALL);
            hideControlsNotEnabledForPostEntry();
        } else if (photosAdapter.getItemCount() == 0){
            updateState(NO_PHOTOS_LOADED);
        } else if (deletePhotoText.isSelected()) {
            updateState(DELETE_PHOTO);
        } else if (postToWallText.isSelected()) {
            updateState(POST_TO_WALL);
        } else{
            updateState(Utils.isConnectedToInternet() ? IDLE : NETWORK_DOWN);
        }
    }

    /**
     * In post-screen mode the toggles are removed from the layout, so only posting through photo
     * selection is possible.
     */
    private void hideControlsNotEnabledForPostEntry() {
        postToWallText.setVisibility(View.GONE);
        deletePhotoText.setVisibility(View.GONE);
    }

    @Override
    protected void cleanPhotoLoad(){
        // The adapter and the scroll listener's paging state are reset together; if only one were
        // reset, the next page request would not match the shown items.
        photosAdapter.clear();
        scrollListener.reset();
        loadPhotos(true);
    }

    @Override
    protected boolean hasPhotosLoaded() {
        return (photosAdapter.getItemCount() > 0);
    }

    @Override
    protected void addPhotos(List<GalleryImage> photos) {
        photosAdapter.addAll(photos);
        checkState();
    }

    @Override
    protected void loadPhotos(boolean refresh) {
        // The message is hidden while a request is in flight; onNoPhotosAvailable or
        // onPhotoDeleted shows it again if the grid stays empty.
        photosPresenter.getPhotos("prev", refresh);
        noPhotosMessage.setVisibility(View.GONE);
    }

    private void setupSwipeToRefreshLayout(){
        swipeRefreshLayout.setOnRefreshListener(() -> {
            //stop the refresh indicator before reloading the photos
            if (swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            cleanPhotoLoad();
        });
    }

    private void setupRecycler() {
        // The scroll listener is built on the same layout manager the recycler uses, so it can
        // read scroll positions from the grid it watches.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(NR_OF_GRID_COLUMNS, StaggeredGridLayoutManager.VERTICAL);
        scrollListener = new InfiniteScrollHandler(gridLayoutManager);
        photosAdapter = new ArtistPhotosAdapter(new PhotoActionListener());
        photosRecycler.setAdapter(photosAdapter);
        photosRecycler.setLayoutManager(gridLayoutManager);
        photosRecycler.addOnScrollListener(scrollListener);
    }

    /**
     * The delete request goes to the presenter only from onConfirm; cancelling leaves the photo
     * and the current state untouched.
     */
    private void showDeletePhotoWarningDialog(final String photoId){
        WarningDialog.ActionCallback actionCallback = new WarningDialog.ActionCallback() {
            @Override
            public void onCancel() {
                //empty on purpose
            }

            @Override
            public void onConfirm() {
                ((ArtistPhotosPresenter) photosPresenter).deletePhoto(photoId);
            }
        };
        WarningDialog warningDialog = new WarningDialog(getActivity(), actionCallback);
        warningDialog.show();
    }

    @Override
    protected void setLoadingState(boolean isLoadingInProgress) {
        // Turns the spinner on only when loading starts and it is not already spinning. Loading
        // with the spinner already on, or finishing loading, both turn it off.
        swipeRefreshLayout.setRefreshing(isLoadingInProgress && !swipeRefreshLayout.isRefreshing());
    }

    @Override
    public void onPhotoDeleted(String id) {
        photosAdapter.removeImage(id);
        if (photosAdapter.getItemCount() == 0){
            noPhotosMessage.setVisibility(View.VISIBLE);
            updateState(NO_PHOTOS_LOADED);
        }
    }

    @Override
    public void onError(String error) {
        showErrorDialog(error);
        // A load error drops any delete or post mode back to IDLE, while onPhotoDeleteError below
        // keeps the current mode.
        updateState(IDLE);
    }

    @Override
    public void onPhotoDeleteError(String error) {
        showErrorDialog(error);
    }

    @Override
    public void onNoPhotosAvailable() {
        // An empty answer while photos are already shown, such as after the last page, leaves the
        // grid and state alone.
        if (photosAdapter.getItemCount() > 0){
            return;
        }
        noPhotosMessage.setVisibility(View.VISIBLE);
        updateState(NO_PHOTOS_LOADED);
    }

    @Override
    public void onNetworkDown() {
        super.onNetworkDown();
        updateState(NETWORK_DOWN);
    }

    @Override
    public void onNetworkAlive() {
        super.onNetworkAlive();
        //if it comes from PostFragment, we update the state to post
        if (isFragmentOpenFromPostFragment){
            updateState(POST_TO_WALL);
        } else {
            //we dont need to block the controls for this state
            updateState(IDLE);
        }
    }

    private void setTopActionControls(boolean enable){
        postToWallText.setEnabled(enable);
        deletePhotoText.setEnabled(enable);
    }

    /**
     * The chosen photo is written into the NewPost singleton with a URL sized to the screen width;
     * finishing the activity hands control back to the post screen that opened this one.
     */
    private void updateCurrentPost(String id, String url, float ratio){
        String photoUrl = Utils.getImageUrlByWidth(url, Utils.getScreenWidth(getActivity()));
        NewPost.getInstance().setMediaUrl(photoUrl);
        NewPost.getInstance().setMediaID(id);
        NewPost.getInstance().setSource(NewPost.TYPE_PHOTO_FROM_APP);
        NewPost.getInstance().setFileType(NewPost.NO_FORMAT);
        NewPost.getInstance().setRatio(ratio);
        getActivity().finish();
    }

    /**
     * Outside post-screen mode, the same data goes into a bundle for a new make-a-post activity,
     * and this screen stays open.
     */
    private void openNewPostFragment(String id, String url, float ratio) {
        String photoUrl = Utils.getImageUrlByWidth(url, Utils.getScreenWidth(getActivity()));
        Bundle data = new PostBundleBuilder()
                .mediaType(NewPost.TYPE_PHOTO_FROM_APP)
                .mediaId(id)
                .mediaUrl(photoUrl)
                .ratio(ratio).build();
        NavigationRouter.Companion.goToMakeAPostActivity(data, getActivity());
    }

    private void openImageViewerGallery(String artistId, int position) {
        // The adapter supplies the id of the image to start from at this grid position, and the
        // viewer opens for a result.
        String firstImageId = photosAdapter.getFirstImageIdToBeLoaded(position);
        PhotoViewerActivity.openActivityForResult(getActivity(), artistId, position, firstImageId);
    }

    @Override
    public void unSubscribe() {
        photosPresenter.unSubscribe();
    }

    private class InfiniteScrollHandler extends InfiniteScrollListener {

        InfiniteScrollHandler(StaggeredGridLayoutManager layoutManager) {
            super(layoutManager);
        }

        /**
         * page and totalItemsCount are not used; each call loads the next batch through the
         * inherited no-argument loadPhotos.
         */
        @Override
        public void onLoadNext(RecyclerView view, int page, int totalItemsCount) {
            loadPhotos();
        }
    }

    private class PhotoActionListener implements ArtistPhotosAdapter.PhotoActionListener{
        @Override
        public void onDeleteRequest(String photoId) {
            showDeletePhotoWarningDialog(photoId);
        }

        @Override
        public void onPostRequest(String photoId, String url, float ratio) {
            // The same tap either edits the post being composed or starts a new one, depending on
            // how this fragment was opened.
            if (isFragmentOpenFromPostFragment){
                updateCurrentPost(photoId, url, ratio);
            } else {
                openNewPostFragment(photoId, url, ratio);
            }
        }

        @Override
        public void onImageClick(String artistId, int position) {
            openImageViewerGallery(artistId, position);
        }
    }
}
