/*
 * Pages through an artist's photos in a ViewPager2 filled from PhotosProviderImpl. onCreate
 * requests the batch keyed by the first image id from the intent. Selecting the last loaded page
 * requests the next batch, keyed by that page's photo id, until a response sets the edge flag.
 * Each batch is appended to photos and announced as an inserted range, so pages already built are
 * kept. isLoading holds off a second request while one is pending, and every outcome clears it. On
 * close, the caller gets back its grid position moved by the number of pages swiped.
 */
package com.talnotec.app.main.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse;
import com.talnotec.app.data.models.response.photos.GetPhotosResponse;
import com.talnotec.app.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The artist's photos full screen, one a page, starting with the one tapped in the grid.
 */
public class PhotoViewerActivity extends AppCompatActivity implements PhotosProviderResponse.ActionCallback<GetPhotosResponse> {

    private static final int REQUEST_CODE = 12;
    private static final String EXTRA_ARTIST_ID = "artist_id";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_FIRST_IMAGE_ID = "first_image_id";

    private final PhotosProviderImpl photosProvider = new PhotosProviderImpl();
    private final List<PhotoItemResponse> photos = new ArrayList<>();
    private ViewPager2 viewPager;
    private boolean isEdgeReached;
    private boolean isLoading;

    /**
     * The caller receives the result in its onActivityResult under request code 12, with the
     * position extra.
     */
    public static void openActivityForResult(Activity activity, String artistId, int position, String firstImageId) {
        Intent intent = new Intent(activity, PhotoViewerActivity.class);
        intent.putExtra(EXTRA_ARTIST_ID, artistId);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_FIRST_IMAGE_ID, firstImageId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = new ViewPager2(this);
        viewPager.setAdapter(new PhotosPagerAdapter());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // With 10 photos loaded, selecting page 9 requests photos keyed by photo 9's id;
                // once the edge is reached, or while a request is pending, nothing is asked.
                if (position == photos.size() - 1 && !isEdgeReached && !isLoading) {
                    loadPhotos(photos.get(position).getId());
                }
            }
        });
        setContentView(viewPager);
        loadPhotos(getIntent().getStringExtra(EXTRA_FIRST_IMAGE_ID));
    }

    private void loadPhotos(String lastId) {
        isLoading = true;
        photosProvider.getPhotos(lastId, "prev", this);
    }

    @Override
    public void onResult(GetPhotosResponse response) {
        isLoading = false;
        // Once this is true, no further request is made for the rest of the activity's life.
        isEdgeReached = response.getEdge();
        int start = photos.size();
        photos.addAll(response.getData());
        // Inserting at the old size keeps the current page and its neighbours bound; an empty
        // batch inserts nothing.
        viewPager.getAdapter().notifyItemRangeInserted(start, response.getData().size());
    }

    @Override
    public void onError(@NonNull Throwable throwable) {
        // Clearing the flag lets the next selection of the last page try again; the error itself
        // only shows as a toast.
        isLoading = false;
        Utils.displayToastMessage(this, Utils.errorMessage(throwable));
    }

    @Override
    public void onNoNetwork() {
        isLoading = false;
        Utils.showNoInternetConnectionDialog(this);
    }

    /**
     * Every way of closing passes here, so RESULT_OK is always set: opened at grid position 4 and
     * closed on page 3, the result holds 7.
     */
    @Override
    public void finish() {
        // hands back the position in the grid of the photo shown last
        Intent result = new Intent().putExtra(EXTRA_POSITION, getIntent().getIntExtra(EXTRA_POSITION, 0) + viewPager.getCurrentItem());
        setResult(RESULT_OK, result);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        photosProvider.unSubscribe();
        super.onDestroy();
    }

    /**
     * One full-size SimpleDraweeView per page; RecyclerView.ViewHolder is abstract, hence the
     * empty anonymous subclass.
     */
    private class PhotosPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SimpleDraweeView photoView = new SimpleDraweeView(parent.getContext());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(photoView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((SimpleDraweeView) holder.itemView).setImageURI(Utils.getImageUrlByWidth(photos.get(position).getUrl(), Utils.getScreenWidth()));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
