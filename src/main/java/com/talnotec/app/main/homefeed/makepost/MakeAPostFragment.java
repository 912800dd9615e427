/*
 * Lets the user write a new wall post or edit an existing one, with text and optional media: a
 * camera or gallery photo, a gallery video, a photo, video or live recording picked in other app
 * screens, or a YouTube/Vimeo link typed into the text. All draft state lives in the NewPost
 * singleton: arguments and picker results write into it, the display methods render from it,
 * configurePost turns it into a request map, and sendPost picks create or modify on the presenter.
 * Picked files are copied to cache on a HandlerThread, size-checked, compressed if needed, and
 * then handed to a per-source handler. The Post to Wall button is enabled only when text or media
 * differ from the values captured on load. For edit mode, retrievePost must be called before
 * onCreateView, because checkPost reads mPost there.
 */
package com.talnotec.app.main.homefeed.makepost;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnotec.app.R;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.common.BaseFragment;
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse;
import com.talnotec.app.data.models.response.homefeed.Photo;
import com.talnotec.app.data.models.response.homefeed.Post;
import com.talnotec.app.data.models.response.homefeed.PostItemResponse;
import com.talnotec.app.data.models.response.homefeed.SetPostResponse;
import com.talnotec.app.data.models.response.homefeed.Video;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.dialogs.WarningDialog;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.comments.CommentsActivity;
import com.talnotec.app.main.homefeed.viewPost.ViewPostPresenter;
import com.talnotec.app.main.homefeed.viewPost.ViewPostPresenterImpl;
import com.talnotec.app.main.homefeed.viewPost.ViewPostView;
import com.talnotec.app.main.livearchive.LiveArchivesActivity;
import com.talnotec.app.main.managers.BroadcastManagerKt;
import com.talnotec.app.main.mediapicker.MediaPickerDialog;
import com.talnotec.app.main.mediapicker.MediaPickerRequest;
import com.talnotec.app.main.photos.PhotosActivity;
import com.talnotec.app.main.videos.VideosActivity;
import com.talnotec.app.main.vimeo.VimeoUtil;
import com.talnotec.app.main.youtube.YoutubeUtil;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.CompressionCallback;
import com.talnotec.app.utility.Constants;
import com.talnotec.app.utility.MediaUtils;
import com.talnotec.app.utility.ProgressDialogHelper;
import com.talnotec.app.utility.Utilities;
import com.talnotec.app.utility.Utils;
import com.talnotec.app.utility.customviews.EditTextOutputControllerWidget;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements three callback interfaces: MakeAPostView receives create, modify and delete results
 * and progress, ViewPostView receives the refreshed post after an edit, and CompressionCallback
 * receives the compressed media.
 */
public class MakeAPostFragment extends BaseFragment implements MakeAPostView,
        ViewPostView, CompressionCallback {
    private static final String TAG = MakeAPostFragment.class.getCanonicalName();
    /**
     * The request codes tell apart which picker produced a result. onActivityResult,
     * compressFileIfNeeded and onCompressionCompleted all switch on them, and
     * MediaPickerClickCallback assigns them.
     */
    private static final int PICK_PICTURE_GALLERY_REQUEST_CODE = 1111;
    private static final int TAKE_PICTURE_CAMERA_REQUEST_CODE = 1110;
    private static final int PICK_VIDEO_GALLERY_REQUEST_CODE = 1112;
    /**
     * Kept so that onPause can dismiss an open picker. It is replaced each time
     * showMediaPickerDialog runs.
     */
    private MediaPickerDialog mediaPickerDialog;

    @BindView(R.id.input_text_chars_left)
    TextView inputFieldCharsLeftText;

    @BindView(R.id.replace_a_post_media_info_text_view)
    TextView replaceMedia;

    @BindView(R.id.make_a_post_media_info_text_view)
    TextView inputMedia;

    @BindView(R.id.done_post_button)
    TextView donePostButton;

    @BindView(R.id.make_a_post_image_background)
    ImageView postImageBackground;

    @BindView(R.id.make_a_post_image)
    SimpleDraweeView postImageView;

    @BindView(R.id.post_message_edit_text)
    EditTextOutputControllerWidget postMessage;

    @BindView(R.id.delete_button_text_view)
    TextView deletePostButton;

    @BindView(R.id.post_to_wall_text_view)
    TextView postToWallText;

    @BindView(R.id.youtube_drawee_view)
    SimpleDraweeView youTubeThumbnailView;

    @BindView(R.id.youtube_video_player_layout)
    RelativeLayout youtubePlayerLayout;

    @BindView(R.id.replace_video_in_post)
    RelativeLayout replaceYoutubeUrl;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.new_youtube_url)
    EditText newVideoUrl;

    @BindView(R.id.done_new_youtube_url)
    Button doneNewYoutubeUrl;

    private Post mPost;
    private MakeAPostPresenter mPostPresenter;
    private ViewPostPresenter mViewPostPresenter;
    /**
     * These hold the display size captured in onCreateView. They size photo URLs, resize gallery
     * decodes, scale video thumbnails and give the ratio for camera photos.
     */
    private int width;
    private int height;
    /**
     * The aspect ratio passed in the arguments. For a new post it is copied into NewPost by
     * setNewPost, and it is 0 when the argument is absent.
     */
    private float ratio;
    /**
     * This is the media URL or path of the post as loaded, and it stays "" for a new post or one
     * without media. setupPostButtonAvailability compares it with newThumbUrl to detect a media
     * change.
     */
    private String currentThumbUrl;
    /**
     * Tracks the media currently selected. It is set by each display path and nulled by
     * removeMedia, so a null value never equals currentThumbUrl.
     */
    private String newThumbUrl;
    /**
     * The edit-box text captured at the end of checkPost. It is the baseline for deciding whether
     * the description changed.
     */
    private String currentPostDescription;
    private boolean isFan;
    private String postId;
    private String thumb;
    /**
     * These are argument values that seed NewPost when composing a new post; see setNewPost.
     */
    private int mediaType;
    private String mediaId;
    private String mediaUrl;
    private String message;
    private ProgressDialogHelper mProgressDialogHelper;
    private WarningDialog mWarningDialog;
    private ErrorDialog mErrorDialog;

    /**
     * A HandlerThread created per picked file to copy it into cache. The thread quits itself after
     * the copy, and cancelUpload may quit it earlier.
     */
    private HandlerThread assetCopyingThread;
    /**
     * Created lazily the first time a gallery video is shown by URI, and shut down in onDetach.
     */
    private ExecutorService bitmapFetchExecutor;
    private final MediaPickerClickCallback mediaPickerClickCallback = new MediaPickerClickCallback();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Frames fetched on the executor are posted through it before touching the view.
     */
    private final Handler bitmapHandler = new Handler();
    /**
     * Volatile because cancelUpload writes it on the UI thread while the copy thread reads it once
     * the copy finishes.
     */
    private volatile boolean isProcessingCancelled = false;

    /**
     * Starts postId as an empty string, so it is non-null until arguments overwrite it.
     */
    public MakeAPostFragment() {
        this.postId = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_make_a_post, container, false);

        ButterKnife.bind(this, rootView);

        // The root view is measured against the full display, and the display size is kept for the
        // image sizing done below.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        rootView.measure(display.getWidth(), display.getHeight());
        width = display.getWidth();
        height = display.getHeight();
        mWarningDialog = new WarningDialog(getActivity(), warningDialogCallBackAction);
        mErrorDialog = ErrorDialog.newInstance(getActivity());
        // Must run before the presenters are built, because isFan comes from the arguments and is
        // passed into both.
        retrieveArguments();
        mPostPresenter = new MakeAPostPresenterImpl(this, isFan);
        mViewPostPresenter = new ViewPostPresenterImpl(this, isFan);
        progressBar.setVisibility(View.GONE);
        // The dialog's cancel action routes to cancelUpload, which stops copying, compression and
        // the upload together.
        mProgressDialogHelper = new ProgressDialogHelper(getActivity(), this::cancelUpload);
        postImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Both baselines are reset before checkPost. For an existing post, displayMediaFromDB
        // overwrites currentThumbUrl, and checkPost then records the description.
        currentPostDescription = "";
        currentThumbUrl = "";
        // checkPost runs before the text controller is attached, so the initial text and button
        // state are set first.
        checkPost();
        setUpMakeAPostEditTextController();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the cached copies that onActivityResult made via Utilities.copyFileToCache while
        // the view existed.
        Utilities.deleteNewPostCache(getContext());
        super.onDestroyView();
    }

    /**
     * The bound view is null-checked before registering textController twice: once as the length
     * controller with the shared maximum, and once as the dispatcher for counter and button
     * events.
     */
    private void setUpMakeAPostEditTextController() {
        if (postMessage != null) {
            postMessage.setTextController(textController, Constants.CONTENT_INPUT_MAX_LENGTH, true);
            postMessage.setDispatcher(textController);
        }
    }

    /**
     * Called from the network callbacks. When online, controls get the base colour and the post
     * button is re-evaluated. When offline, controls are greyed and posting is disabled.
     */
    private void handleControllersState() {
        if (Utils.isConnectedToInternet()) {
            changeControllersColor(R.color.artistBaseColor);
            setupPostButtonAvailability();
        } else {
            changeControllersColor(R.color.grayColor);
            disablePostToWallButton();
        }
    }

    /**
     * Runs the action only while connected. Otherwise it shows the no-connection toast and does
     * nothing else.
     */
    private void doActionOnNetworkAlive(ExistingNetworkAction networkAction) {
        if (Utils.isConnectedToInternet()) {
            networkAction.haveNetworkConnection();
        } else {
            Toast.makeText(getActivity(), Utils.getStringValue(R.string.no_internet_connection_message, getActivity()), Toast.LENGTH_SHORT).show();
        }
    }


    private void changeControllersColor(int color) {
        inputMedia.setTextColor(ContextCompat.getColor(getActivity(), color));
        postToWallText.setTextColor(ContextCompat.getColor(getActivity(), color));
        deletePostButton.setTextColor(ContextCompat.getColor(getActivity(), color));
    }

    /**
     * Sets the button enabled even when offline and only colours it grey in that case. The actual
     * send is still gated by doActionOnNetworkAlive.
     */
    private void enablePostToWallButton() {
        int color = Utils.isConnectedToInternet() ? Utils.themeAttributeToColor(R.attr.colorPrimary, getContext()) : ContextCompat.getColor(getActivity(), R.color.grayColor);
        postToWallText.setTextColor(color);
        postToWallText.setEnabled(true);
    }

    private void disablePostToWallButton() {
        postToWallText.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayColor));
        postToWallText.setEnabled(false);
    }

    /**
     * Re-renders media and text from NewPost on every resume, so the view matches whatever NewPost
     * holds on return from another screen. The post button is then recalculated.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkPersistedPreferences();
        setupPostButtonAvailability();
    }

    @Override
    public void onPause() {
        if (mediaPickerDialog != null) {
            mediaPickerDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Clears the shared NewPost draft so the next compose screen does not inherit this one's
     * media, text or parameters.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NewPost.getInstance().clear();
    }

    /**
     * shutdownNow also interrupts a thumbnail extraction that is still running, so it cannot post
     * into a detached fragment's view.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (bitmapFetchExecutor != null && !bitmapFetchExecutor.isShutdown()) {
            bitmapFetchExecutor.shutdownNow();
        }
    }

    /**
     * Despite its name, it only re-renders media and message from the NewPost singleton.
     */
    private void checkPersistedPreferences() {
        displayMediaNewPost();
        displayMessage();
    }

    /**
     * Reads the launch arguments when present. The media id and URL are pushed into NewPost
     * immediately, but only when non-empty. A missing "ratio" reads as 0, and "thumbnail" defaults
     * to the field's current value.
     */
    private void retrieveArguments() {
        Bundle arg = getArguments();
        if (arg != null) {
            isFan = arg.getBoolean("is_fan_extra", false);
            postId = arg.getString("postId");
            mediaType = arg.getInt("type");
            mediaId = arg.getString("id");
            if (!TextUtils.isEmpty(mediaId)) {
                NewPost.getInstance().setMediaID(mediaId);
            }
            mediaUrl = arg.getString("url");
            if (!TextUtils.isEmpty(mediaUrl)) {
                NewPost.getInstance().setMediaUrl(mediaUrl);
            }
            message = arg.getString("msg");
            this.ratio = arg.getFloat("ratio");
            thumb = arg.getString("thumbnail", this.thumb);
        }
    }

    /**
     * Stores the post being edited and publishes its id through CommentsActivity's LiveData. The
     * home or the fan id is used depending on the post's fanPost flag.
     */
    public void retrievePost(Post post) {
        this.mPost = post;
        if (!mPost.realmGet$fanPost()) {
            CommentsActivity.Companion.getHomeSelectedPostId().postValue(mPost.realmGet$id());
        } else {
            CommentsActivity.Companion.getFanSelectedPostId().postValue(mPost.realmGet$id());
        }
    }

    /**
     * An existing post with an id puts NewPost into edit mode and shows the delete button.
     * Otherwise the draft is marked new, the text is cleared and NewPost is seeded from the
     * arguments. The baseline description is captured after displayMessage, so text loaded from
     * the post or arguments does not count as a change.
     */
    private void checkPost() {
        if (mPost != null && mPost.getId() != null) {
            NewPost.getInstance().setPostId(mPost.realmGet$id());
            NewPost.getInstance().setNewPost(false);
            deletePostButton.setVisibility(View.VISIBLE);
        } else {
            deletePostButton.setVisibility(View.GONE);
            NewPost.getInstance().setNewPost(true);
            postMessage.setText("");
            setNewPost();
        }
        displayMediaNewPost();
        displayMessage();
        currentPostDescription = postMessage.getText().toString();
        setupPostButtonAvailability();
    }

    /**
     * Copies the launch arguments into NewPost for a new post. The media id is written only when
     * non-empty, while the URL, ratio and thumbnail are written unconditionally, so a missing URL
     * argument leaves the URL null.
     */
    private void setNewPost() {
        NewPost.getInstance().setSource(mediaType);
        NewPost.getInstance().setDescription(message);
        if (!TextUtils.isEmpty(mediaId)) {
            NewPost.getInstance().setMediaID(mediaId);
        }
        NewPost.getInstance().setMediaUrl(mediaUrl);
        NewPost.getInstance().setRatio(ratio);
        NewPost.getInstance().setThumbUrl(thumb);
    }

    /**
     * Renders media according to NewPost's source type. For an edit with no new media it falls
     * back to the post's stored media. Every other branch sets newThumbUrl to the selected media
     * so the button logic sees the change.
     */
    private void displayMediaNewPost() {
        switch (NewPost.getInstance().getSource()) {
            case NewPost.TYPE_NO_NEW_MEDIA:
                if (!NewPost.getInstance().isNewPost()) {
                    displayMediaFromDB();
                }
                break;
            case NewPost.TYPE_PHOTO_FROM_APP:
                // For app photos, getMedia holds a URL that Fresco loads directly.
                setMediaUrl(NewPost.getInstance().getMedia());
                newThumbUrl = NewPost.getInstance().getMedia();
                showReplaceMediaText();
                break;
            case NewPost.TYPE_LIVE_VIDEO:
                displayLiveVideo(NewPost.getInstance().getMedia());
                newThumbUrl = NewPost.getInstance().getMedia();
                showReplaceMediaText();
                break;
            case NewPost.TYPE_YOUTUBE_VIDEO:
            case NewPost.TYPE_VIMEO_VIDEO:
            case NewPost.TYPE_HLS_VIDEO:
                showYoutubeView();
                displayVideo(NewPost.getInstance().getMedia(), NewPost.getInstance().getThumbUrl(), NewPost.getInstance().getRatio());
                newThumbUrl = NewPost.getInstance().getMedia();
                showReplaceMediaText();
                break;
            // Gallery photos are shown from a file path when one was resolved from MediaStore, and
            // otherwise from the content URI. The URI branch relies on getMediaUri being non-null.
            case NewPost.TYPE_PHOTO_FROM_GALLERY:
                if (!TextUtils.isEmpty(NewPost.getInstance().getMedia())) {
                    displayPhotoFromGallery(NewPost.getInstance().getMedia(), NewPost.getInstance().getRatio());
                    newThumbUrl = NewPost.getInstance().getMedia();
                } else {
                    displayPhotoFromGallery(NewPost.getInstance().getMediaUri());
                    newThumbUrl = NewPost.getInstance().getMediaUri().getPath();
                }
                showReplaceMediaText();
                break;
            // The same path-or-URI split applies as for photos, but tested in the opposite order.
            // The URI branch loads the thumbnail frame asynchronously.
            case NewPost.TYPE_VIDEO_FROM_GALLERY:
                if (TextUtils.isEmpty(NewPost.getInstance().getMedia())) {
                    displayVideoThumbnailFromGallery(NewPost.getInstance().getMediaUri());
                    newThumbUrl = NewPost.getInstance().getMediaUri().getPath();
                } else {
                    displayVideoThumbnailFromGallery(NewPost.getInstance().getMedia(), NewPost.getInstance().getRatio());
                    newThumbUrl = NewPost.getInstance().getMedia();
                }
                showReplaceMediaText();
                break;
        }
    }

    /**
     * Picks the stored media to show, in this order: photo, hosted non-external video, live-video
     * link in the message, then YouTube/Vimeo link, otherwise the "include media" prompt. The live
     * and external branches also write source, URL and format into NewPost so that later rendering
     * and configurePost treat the media as that type.
     */
    private void displayMediaFromDB() {
        // Looks for a live-recording .mp4 URL embedded in the post text; a null result means none
        // was found.
        String urlFromMessage = Utils.getRegExMatch("(https:\\/\\/static.media-host.example\\/videos\\/live\\/)\\w*(.mp4)", mPost.getMsg());
        String youtubeUrl = (isYoutube(mPost.getLastVideo())) ? mPost.getLastVideo().getYoutubeUrl() : "";
        String vimeoUrl = (isVimeo(mPost.getLastVideo())) ? mPost.getLastVideo().getVimeoUrl() : "";
        // isYoutube/isVimeo accept any non-null URL, so the empty-string checks here are what
        // exclude blank links.
        boolean isExternalVideo = !TextUtils.isEmpty(youtubeUrl) || !TextUtils.isEmpty(vimeoUrl);
        // post with photo
        if (mPost.mediaIsPhoto()) {
            currentThumbUrl = setImage(mPost.getLastPhoto());
            showReplaceMediaText();
            // post with video
        } else if (mPost.mediaIsVideo() && !isExternalVideo){
            currentThumbUrl = setVideo(mPost.getLastVideo());
            showReplaceMediaText();
            // live video
        } else if (urlFromMessage != null) {
            currentThumbUrl = urlFromMessage;
            displayLiveVideo(urlFromMessage);
            NewPost.getInstance().setSource(NewPost.TYPE_LIVE_VIDEO);
            NewPost.getInstance().setMediaUrl(urlFromMessage);
            NewPost.getInstance().setFileType(NewPost.VIDEO_FORMAT);
            showReplaceMediaText();
            // youtube or vimeo video
        } else if (isExternalVideo) {
            // When both links exist, the Vimeo URL wins. External videos are always shown at a
            // fixed 16:9 ratio.
            currentThumbUrl = (!TextUtils.isEmpty(vimeoUrl)) ? vimeoUrl : youtubeUrl;
            displayVideo(currentThumbUrl, mPost.getLastVideo().getThumb(), 16f/9f);
            NewPost.getInstance().setThumbUrl(mPost.getLastVideo().getThumb());
            NewPost.getInstance().setSource(NewPost.TYPE_YOUTUBE_VIDEO);
            NewPost.getInstance().setMediaUrl(currentThumbUrl);
            NewPost.getInstance().setFileType(NewPost.NO_FORMAT);
            showReplaceMediaText();
            // no media
        } else {
            showIncludeMediaText();
        }
        // Aligns the current selection with the loaded media, so an untouched post does not look
        // changed to setupPostButtonAvailability.
        newThumbUrl = currentThumbUrl;
    }

    /**
     * Hides and clears the image view and shows the player layout with its thumbnail, for
     * link-based videos.
     */
    private void showYoutubeView() {
        postImageView.setImageDrawable(null);
        postImageView.setVisibility(View.GONE);
        youtubePlayerLayout.setVisibility(View.VISIBLE);
        youTubeThumbnailView.setVisibility(View.VISIBLE);
    }

    /**
     * The aspect ratio is applied only when NewPost has a non-zero one. A ratio of 0 keeps
     * whatever the view already had.
     */
    private void setMediaUrl(String mediaUrl) {
        youtubePlayerLayout.setVisibility(View.GONE);
        if (NewPost.getInstance().getRatio() != 0) {
            postImageView.setAspectRatio(NewPost.getInstance().getRatio());
        }
        displayImage(mediaUrl, postImageView);
    }

    /**
     * Requests the photo URL sized for the screen width and returns it, so the caller can record
     * it as the baseline thumbnail.
     */
    private String setImage(Photo photo) {
        String url = photo.getUrl(width);
        postImageView.setAspectRatio(photo.getTrueRatio());
        displayImage(url, postImageView);
        return url;
    }

    /**
     * Checks only that the URL is non-null; an empty string still returns true.
     */
    private boolean isVimeo(Video lastVideo) {
        return lastVideo != null && lastVideo.getVimeoUrl() != null;
    }

    private boolean isYoutube(Video lastVideo) {
        return lastVideo != null && lastVideo.getYoutubeUrl() != null;
    }

    /**
     * Same as setImage but for a video's thumbnail. The returned URL becomes the baseline
     * thumbnail.
     */
    private String setVideo(Video lastVideo) {
        String url = lastVideo.getThumb(width);
        postImageView.setAspectRatio(lastVideo.getTrueRatio());
        displayImage(url, postImageView);
        return url;
    }

    private void displayImage(String mediaUrl, SimpleDraweeView simpleDraweeView) {
        Uri imageUri = Uri.parse(mediaUrl);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .build();
        simpleDraweeView.setController(controller);
    }

    /**
     * The ratio comes from the persisted "MEDIA_RATIO" value, defaulting to 0. The image is loaded
     * only when a URL is given.
     */
    private void displayLiveVideo(String mediaUrl) {
        youtubePlayerLayout.setVisibility(View.GONE);
        float widthRatio = PersistedPreferences.getInstance().getFloatValue(getActivity(), "MEDIA_RATIO", 0);
        postImageView.setAspectRatio(widthRatio);
        if (mediaUrl != null) {
            displayImage(mediaUrl, this.postImageView);
        }
    }

    /**
     * When no thumbnail URL is known, one is built from the YouTube string extracted from the
     * link. An empty link hides the player layout instead of loading anything.
     */
    private void displayVideo(String url, String thumbUrl, float ratio) {
        String videoId = YoutubeUtil.getYoutubeString(url);
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = getYoutubeThumbUrl(videoId);
        }
        if (!TextUtils.isEmpty(url)) {
            loadVideoThumbUrl(thumbUrl, ratio);
        } else {
            youtubePlayerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fresco auto-rotates from the file's orientation data and downsamples to at most the screen
     * size. Passing the old controller lets Fresco reuse it.
     */
    private void displayPhotoFromGallery(String path, float ratio) {
        youtubePlayerLayout.setVisibility(View.GONE);
        postImageView.setAspectRatio(ratio);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
                .setAutoRotateEnabled(true)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(postImageView.getController())
                .build();
        postImageView.setController(controller);
    }

    /**
     * The URI is opened twice because the first stream is consumed while reading the rotation and
     * cannot be rewound for decoding. The aspect ratio is taken after rotating: a 4000x3000 photo
     * rotated by 90 becomes 3000x4000, giving 0.75.
     */
    private void displayPhotoFromGallery(Uri imageUri) {
        youtubePlayerLayout.setVisibility(View.GONE);
        postImageView.setVisibility(View.VISIBLE);
        InputStream is = null;
        Bitmap imageBitmap = null;
        int rotation = 0;
        try {
            // If the first open fails, the exception skips the second open, so is stays null and
            // nothing is displayed beyond the log entry.
            rotation = Utils.getRotateDegrees(getActivity().getContentResolver().openInputStream(imageUri));
            is = getActivity().getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            TalnoTecLogger.e(TAG, "Failed to open file", e);
        }
        if (is != null) {
            imageBitmap = rotateBitmap(BitmapFactory.decodeStream(is), rotation);
            postImageView.setAspectRatio((float) imageBitmap.getWidth() / imageBitmap.getHeight());
            postImageView.setImageBitmap(imageBitmap);
        }
    }

    /**
     * Returns the same bitmap when no rotation is needed. Otherwise it creates a rotated, filtered
     * copy.
     */
    private Bitmap rotateBitmap(Bitmap b, int degrees) {
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        }
        return b;
    }

    private void displayVideoThumbnailFromGallery(Uri imageUri) {
        // A single-thread executor runs frame extractions one at a time, in request order.
        if (bitmapFetchExecutor == null) bitmapFetchExecutor = Executors.newSingleThreadExecutor();
        retrieveBitmapAsync(imageUri);
    }

    /**
     * Extracts the frame at 1 microsecond, which is effectively the first frame, off the UI
     * thread. The result is posted back through bitmapHandler to set it on the view.
     */
    private void retrieveBitmapAsync(Uri imageUri) {
        postImageView.setVisibility(View.VISIBLE);
        bitmapFetchExecutor.execute(() -> {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(getActivity(), imageUri);
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(1L);
            bitmapHandler.post(() -> postImageView.setImageBitmap(bitmap));
        });
    }

    /**
     * The thumbnail is scaled to screen width, keeping its shape. For example, 1920x1080 at width
     * 1080 gives 1080 by 1080*1080/1920 = 607 (integer division). When the given ratio is NaN or
     * 0, the scaled bitmap's ratio, 1080/607 ≈ 1.78, is used instead.
     */
    private void displayVideoThumbnailFromGallery(String path, float ratio) {
        postImageView.setVisibility(View.VISIBLE);
        postImageView.setBackground(null);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), false);
        float thumbnailRatio = Float.isNaN(ratio) || ratio == 0 ? (float) bitmap.getWidth() / bitmap.getHeight() : ratio;
        postImageView.setAspectRatio(thumbnailRatio);
        postImageView.setImageBitmap(bitmap);
    }

    /**
     * The draft description in NewPost takes precedence over the stored post's text. A live-video
     * URL found in the text is stripped before display and the stripped text is written back to
     * NewPost. If removeUrl returns null, nothing is set. The cursor is always moved to the end.
     */
    private void displayMessage() {
        String message = null;
        if (NewPost.getInstance().getDescription() != null) {
            message = NewPost.getInstance().getDescription();
        }
        if (NewPost.getInstance().getDescription() != null) {
            message = NewPost.getInstance().getDescription();
        } else if (mPost != null) {
            message = mPost.getMsg();
        }

        if (message != null) {
            postMessage.setVisibility(View.VISIBLE);
            String urlFromMessage = Utils.getRegExMatch("(https:\\/\\/static.media-host.example\\/videos\\/live\\/)\\w*(.mp4)", message);
            if (urlFromMessage != null) {
                String messageFromLiveVideo = Utils.removeUrl(message, urlFromMessage);
                if (messageFromLiveVideo != null) {
                    postMessage.setText(messageFromLiveVideo);
                    NewPost.getInstance().setDescription(messageFromLiveVideo);
                }
            } else {
                postMessage.setText(message);
                NewPost.getInstance().setDescription(message);
            }
        }
        postMessage.setSelection(postMessage.getText().length());
    }

    /**
     * Puts the media area into "replace" mode: the prompt is hidden and the image, its clickable
     * background and the replace label are shown.
     */
    private void showReplaceMediaText() {
        inputMedia.setVisibility(View.GONE);
        postImageView.setVisibility(View.VISIBLE);
        postImageBackground.setVisibility(View.VISIBLE);
        replaceMedia.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the media area into "add" mode: the prompt is shown and the replace label and clickable
     * background are hidden.
     */
    private void showIncludeMediaText() {
        inputMedia.setVisibility(View.VISIBLE);
        postImageView.setVisibility(View.VISIBLE);
        postImageBackground.setVisibility(View.GONE);
        replaceMedia.setVisibility(View.GONE);
    }

    /**
     * Builds an http URL to the medium-quality YouTube thumbnail for the given id. As a side
     * effect it also switches the media area to replace mode.
     */
    private String getYoutubeThumbUrl(String url) {
        showReplaceMediaText();
        StringBuilder thumbUrl = new StringBuilder();
        thumbUrl.append("http://");
        thumbUrl.append("img.youtube.com");
        thumbUrl.append("/vi/");
        thumbUrl.append(YoutubeUtil.getYoutubeVideoId(url));
        thumbUrl.append("/mqdefault.jpg");
        return Uri.parse(thumbUrl.toString()).toString();
    }

    private void loadVideoThumbUrl(String thumbUrl, float ratio) {
        youTubeThumbnailView.setAspectRatio(ratio);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(thumbUrl)
                .build();
        youTubeThumbnailView.setController(controller);
    }

    /**
     * Toggles the button label between done and edit. Leaving edit mode with a non-blank
     * description scans the text for a video link that can become the post's media.
     */
    @OnClick(R.id.done_post_button)
    void setDoneOnClickListener() {
        if (donePostButton.getText().equals(getResources().getString(R.string.done))) {
            Utils.hideSoftInput(getActivity());
            donePostButton.setText(R.string.edit);
            String description = NewPost.getInstance().getDescription();
            if (description != null && !TextUtils.isEmpty(description.trim())) {

                checkDescriptionForUrl();
                Utils.hideSoftInput(getActivity());
            }
        } else {
            donePostButton.setText(R.string.done);
            Utils.showSoftInput(getActivity());
        }
    }

    /**
     * Posting requires a connection. Otherwise only the no-connection toast appears.
     */
    @OnClick(R.id.post_to_wall_text_view)
    void setPostToWallOnClickListener() {
        doActionOnNetworkAlive(() -> checkNewPostContent());
    }

    /**
     * A null description is normalised to "" so "msg" is always sent. Link-based YouTube/Vimeo
     * sources must pass checkVideoUrl first, or the error dialog is shown and nothing is sent.
     */
    private void checkNewPostContent() {
        if (NewPost.getInstance().getDescription() == null || NewPost.getInstance().getDescription().length() == 0) {
            NewPost.getInstance().setDescription("");
        }
        if (NewPost.getInstance().getSource() == NewPost.TYPE_YOUTUBE_VIDEO || NewPost.getInstance().getSource() == NewPost.TYPE_VIMEO_VIDEO) {
            if (checkVideoUrl(NewPost.getInstance().getMedia())) {
                configurePost();
            } else {
                mErrorDialog.show();
                mErrorDialog.setTitleMessage(getResources().getString(R.string.something_went_wrong));
                mErrorDialog.setErrorMessage("Invalid link. Please use only valid youtube links.");
            }
        } else {
            configurePost();
        }
    }

    /**
     * Fills NewPost's parameter map: user hash, message, the library media id under a photo or
     * video array key, and delete entries for every photo and video of the loaded post whenever
     * media is attached. Gallery media is sent as a File when a path exists, or by URI with its
     * last path segment as the file name. Media-free posts add only the message here.
     */
    private void configurePost() {
        NewPost.getInstance().addParam("userHash", AccountCredentials.INSTANCE.getUserHash());
        String mediaID = NewPost.getInstance().getMediaID();
        File file = null;

        switch (NewPost.getInstance().getSource()) {
            case NewPost.TYPE_PHOTO_FROM_APP:
                NewPost.getInstance().addParam("msg", NewPost.getInstance().getDescription());
                attachMediaId(mediaID, "attach[photo][]");
                deleteExistingMedia();
                break;
            case NewPost.TYPE_LIVE_VIDEO:
                NewPost.getInstance().addParam("msg", NewPost.getInstance().getDescription());
                attachMediaId(mediaID, "attach[video][]");
                deleteExistingMedia();
                break;
            case NewPost.TYPE_YOUTUBE_VIDEO:
            case NewPost.TYPE_VIMEO_VIDEO:
            case NewPost.TYPE_HLS_VIDEO:
                NewPost.getInstance().setDescription(NewPost.getInstance().getDescription());
                NewPost.getInstance().addParam("msg", NewPost.getInstance().getDescription());
                attachMediaId(mediaID, "attach[video][]");
                deleteExistingMedia();
                break;
            case NewPost.TYPE_PHOTO_FROM_GALLERY:
                NewPost.getInstance().addParam("msg", NewPost.getInstance().getDescription());
                attachMediaId(mediaID, "attach[photo][]");
                if (!TextUtils.isEmpty(NewPost.getInstance().getMedia())) {
                    file = new File(NewPost.getInstance().getMedia());
                } else if (NewPost.getInstance().getMediaUri() != null) {
                    NewPost.getInstance().setFileName(NewPost.getInstance().getMediaUri().getLastPathSegment());
                }
                deleteExistingMedia();
                break;
            case NewPost.TYPE_VIDEO_FROM_GALLERY:
                NewPost.getInstance().addParam("msg", NewPost.getInstance().getDescription());
                attachMediaId(mediaID, "attach[video][]");
                if (TextUtils.isEmpty(NewPost.getInstance().getMedia())) {
                    NewPost.getInstance().setFileName(NewPost.getInstance().getMediaUri().getLastPathSegment());
                } else {
                    file = new File(NewPost.getInstance().getMedia());
                }
                deleteExistingMedia();
                break;
            // Covers posts without media and removed media. Removed media gets its delete entries
            // in sendPost, which can tell an edit from a new post.
            default:
                NewPost.getInstance().addParam("msg", NewPost.getInstance().getDescription());
                break;
        }
        // Nothing is sent when NewPost reports the draft invalid. After sending, the button is
        // disabled, so another tap cannot resubmit while the request runs.
        if (NewPost.getInstance().currentPostIsValid()) {
            sendPost(file);
            disablePostToWallButton();
        }
    }

    /**
     * New drafts call setPost and edits call modPost with the post id added. A File is sent when
     * getMedia holds a path; otherwise the content URI and stored file name are sent. When media
     * was removed in an edit, delete entries for the old media are added before sending.
     */
    private void sendPost(File file) {
        if (NewPost.getInstance().isNewPost()) {
            if (!TextUtils.isEmpty(NewPost.getInstance().getMedia())) {
                mPostPresenter.setPost(file, NewPost.getInstance().getMap());
            } else {
                mPostPresenter.setPost(NewPost.getInstance().getMediaUri(), NewPost.getInstance().getFileName(), NewPost.getInstance().getMap());
            }
        } else {
            NewPost.getInstance().addParam("postId", NewPost.getInstance().getPostId());
            if (NewPost.getInstance().getSource() == NewPost.TYPE_MEDIA_REMOVED) {
                deleteExistingMedia();
            }
            if (!TextUtils.isEmpty(NewPost.getInstance().getMedia())) {
                mPostPresenter.modPost(file, NewPost.getInstance().getMap());
            } else {
                mPostPresenter.modPost(NewPost.getInstance().getMediaUri(), NewPost.getInstance().getFileName(), NewPost.getInstance().getMap());
            }
        }
    }

    /**
     * Skips empty ids, which is the case for camera and gallery uploads that have no library id.
     */
    private void attachMediaId(String mediaID, String paramName) {
        if (!TextUtils.isEmpty(mediaID)) {
            NewPost.getInstance().addParam(paramName, mediaID);
        }
    }

    private void deleteExistingMedia() {
        deletePhotos();
        deleteVideos();
    }

    /**
     * Adds one "delete[photo][]" entry per photo of the loaded post, all under the same
     * array-style key. Nothing is added for a new post or one without photos.
     */
    private void deletePhotos() {
        if (mPost != null && mPost.getPhotos() != null && mPost.getPhotos().size() > 0) {
            for (Photo photo : mPost.getPhotos()) {
                String id = photo.getStringId();
                NewPost.getInstance().addParam("delete[photo][]", id);
            }
        }
    }

    /**
     * Same as deletePhotos, for the loaded post's videos.
     */
    private void deleteVideos() {
        if (mPost != null && mPost.getVideos() != null && mPost.getVideos().size() > 0) {
            for (Video video : mPost.getVideos()) {
                String id = video.getStringId();
                NewPost.getInstance().addParam("delete[video][]", id);
            }
        }
    }

    /**
     * Marks the draft as not new and closes the screen without sending.
     */
    @OnClick(R.id.cancel_post_button)
    void setCancelOnClickListener() {
        NewPost.getInstance().setNewPost(false);
        getActivity().finish();
    }

    /**
     * Only opens the confirmation dialog; the actual delete runs from the dialog's onConfirm.
     */
    @OnClick(R.id.delete_button_text_view)
    void setDeleteOnClickListener() {
        doActionOnNetworkAlive(() -> mWarningDialog.show());
    }

    /**
     * Dereferences mPost. The delete button is only made visible in checkPost's edit branch, where
     * mPost has an id.
     */
    public void delete() {
        mPostPresenter.deletePost(mPost.realmGet$id());
        mWarningDialog.dismiss();
    }

    /**
     * Looks for a YouTube string first and falls back to a Vimeo URL, with the source type
     * following whichever matched. The link is adopted as media only when no URI, path or media id
     * is already selected. If neither service matches, NewPost is left untouched.
     */
    private void checkDescriptionForUrl() {
        String videoId = "";
        int sourceType;
        videoId = YoutubeUtil.getYoutubeString(NewPost.getInstance().getDescription());
        sourceType = NewPost.TYPE_YOUTUBE_VIDEO;
        if (TextUtils.isEmpty(videoId)) {
            videoId = VimeoUtil.getVimeoUrl(NewPost.getInstance().getDescription());
            sourceType = NewPost.TYPE_VIMEO_VIDEO;
        }
        if (!TextUtils.isEmpty(videoId) && isEmptyPostMedia()) {
            NewPost.getInstance().setMediaUrl(videoId);
            NewPost.getInstance().setSource(sourceType);
            NewPost.getInstance().setFileType(NewPost.NO_FORMAT);
        }
    }

    /**
     * True only when the draft has no content URI, no path/URL and no library media id.
     */
    private boolean isEmptyPostMedia() {
        return NewPost.getInstance().getMediaUri() == null &&
                TextUtils.isEmpty(NewPost.getInstance().getMedia()) &&
                TextUtils.isEmpty(NewPost.getInstance().getMediaID());
    }

    /**
     * A YouTube link is accepted only when its extracted id is exactly 11 characters. Otherwise
     * the URL must be recognised as Vimeo.
     */
    private boolean checkVideoUrl(String url) {
        String youtubeId = YoutubeUtil.getYoutubeVideoId(url);
        boolean isYoutube = youtubeId != null && youtubeId.length() == 11;
        return isYoutube || VimeoUtil.isVimeo(url);
    }

    /**
     * Opens the photo library with "fromPost" set and hides the keyboard first.
     */
    private void goToPhotosSection() {
        Utils.hideSoftInput(getActivity());
        Intent intent = new Intent(getActivity(), PhotosActivity.class);
        intent.putExtra("fromPost", true);
        getActivity().startActivity(intent);
    }


    private void goToVideosSection() {
        Utils.hideSoftInput(getActivity());
        Intent intent = new Intent(getActivity(), VideosActivity.class);
        intent.putExtra("fromPost", true);
        getActivity().startActivity(intent);
    }

    private void goToLiveVideosSection() {
        Utils.hideSoftInput(getActivity());
        Intent intent = new Intent(getActivity(), LiveArchivesActivity.class);
        intent.putExtra("fromPost", true);
        getActivity().startActivity(intent);
    }

    /**
     * Every text edit is mirrored into NewPost immediately, so configurePost always sends the
     * latest text, and the post button is re-evaluated.
     */
    @OnTextChanged(value = R.id.post_message_edit_text,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void descriptionChanged(Editable editText) {
        String newDescription = editText.toString();
        NewPost.getInstance().setDescription(newDescription);
        setupPostButtonAvailability();
    }

    /**
     * Tapping the text field opens the keyboard and switches the button label to done, matching
     * the toggle in setDoneOnClickListener.
     */
    @OnClick(R.id.post_message_edit_text)
    void setEditTextOnClickListener() {
        Utils.showSoftInput(getActivity());
        donePostButton.setText(R.string.done);
    }

    /**
     * The widget calls these as the user types. The counter shows remaining characters, so with a
     * maximum of 500 and 480 typed it shows 20. invalidateSendButton disables both buttons.
     * validateSendButton re-enables only the done button, leaving the post button to
     * setupPostButtonAvailability.
     */
    private final EditTextOutputControllerWidget.TextControlEventDispatcher textController = new EditTextOutputControllerWidget.TextControlEventDispatcher() {
        @Override
        public void characterCount(int count) {
            inputFieldCharsLeftText.setText(String.valueOf(Constants.CONTENT_INPUT_MAX_LENGTH - count));
        }

        @Override
        public void displayColoredCounter() {
            inputFieldCharsLeftText.setTextColor(ContextCompat.getColor(getActivity(), R.color.redColor));
        }

        @Override
        public void displayStandardCounterColor() {
            inputFieldCharsLeftText.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.tab_indicator_text));
        }

        @Override
        public void invalidateSendButton() {
            donePostButton.setEnabled(false);
            donePostButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grayColor));
            disablePostToWallButton();
        }

        @Override
        public void validateSendButton() {
            donePostButton.setEnabled(true);
            donePostButton.setBackgroundColor(Utils.themeAttributeToColor(R.attr.colorPrimary, getContext()));
        }

        @Override
        public void showCounter() {
            inputFieldCharsLeftText.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideCounter() {
            inputFieldCharsLeftText.setVisibility(View.GONE);

        }

        // Keeps the label consistent after the keyboard is dismissed with back.
        @Override
        public void onBackPressed() {
            donePostButton.setText(R.string.edit);

        }
    };

    /**
     * An invalid draft disables posting outright. Otherwise posting is enabled only when the text
     * or media differs from the load-time baseline. New posts compare trimmed text and edits
     * compare it untrimmed, so adding a trailing space enables an edit. Finally, blank text with
     * no media always disables. For example, after removeMedia newThumbUrl is null, so the button
     * is enabled unless the text is blank.
     */
    private void setupPostButtonAvailability() {
        if (!NewPost.getInstance().currentPostIsValid()) {
            disablePostToWallButton();
            return;
        }

        if (mPost == null || mPost.getId() == null) {
            if (currentPostDescription.equals(postMessage.getText().toString().trim()) &&
                    currentThumbUrl.equals(newThumbUrl)) {
                disablePostToWallButton();
            } else {
                enablePostToWallButton();
                setUpMakeAPostEditTextController();
            }
        } else {
            if (currentPostDescription.equals(postMessage.getText().toString()) &&
                    currentThumbUrl.equals(newThumbUrl)) {
                disablePostToWallButton();
            } else {
                enablePostToWallButton();
                setUpMakeAPostEditTextController();
            }
        }

        if (postMessage.getText().toString().trim().length() == 0 && TextUtils.isEmpty(newThumbUrl)) {
            disablePostToWallButton();
        }
    }

    /**
     * Adding media requires a connection. Replacing media and tapping the image background open
     * the picker in mode 3 without that check.
     */
    @OnClick(R.id.make_a_post_media_info_text_view)
    void setInputMediaButtonOnClickListener() {
        doActionOnNetworkAlive(() -> {
            showMediaPickerDialog(1);
            Utils.hideSoftInput(getActivity());
            donePostButton.setText(R.string.edit);
        });
    }

    @OnClick(R.id.replace_a_post_media_info_text_view)
    void setReplaceMediaButtonOnClickListener() {
        showMediaPickerDialog(3);
        Utils.hideSoftInput(getActivity());
        donePostButton.setText(R.string.edit);
    }

    @OnClick(R.id.make_a_post_image_background)
    void setImageBackgroundOnClickListener() {
        showMediaPickerDialog(3);
        Utils.hideSoftInput(getActivity());
        donePostButton.setText(R.string.edit);
    }

    /**
     * A new dialog is built each time, and the field keeps the latest one for onPause.
     */
    private void showMediaPickerDialog(int mode) {
        mediaPickerDialog = new MediaPickerDialog(getActivity(), mode, isFan, mediaPickerClickCallback);
        mediaPickerDialog.show();
    }

    /**
     * Marks the media as removed so sendPost adds delete entries in edit mode. It also clears
     * every media field so configurePost attaches nothing. Nulling newThumbUrl makes the selection
     * differ from the baseline.
     */
    private void removeMedia() {
        postImageView.setVisibility(View.GONE);
        NewPost.getInstance().setSource(NewPost.TYPE_MEDIA_REMOVED);
        NewPost.getInstance().setMediaUri(null);
        NewPost.getInstance().setMediaUrl(null);
        NewPost.getInstance().setMediaID(null);
        NewPost.getInstance().setFileName(null);
        postImageView.setController(null);
        showIncludeMediaText();
        youtubePlayerLayout.setVisibility(View.GONE);
        newThumbUrl = null;
        setupPostButtonAvailability();
    }

    /**
     * Cancelled pickers return early, and result codes other than OK are ignored. An OK result is
     * checked against the uncompressed-size limit, then copied into cache on a fresh HandlerThread
     * while the transcoding dialog shows. After the copy, the flow hops back to the UI thread for
     * compression.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Uri mediaUri = MediaPickerRequest.getResult(data);
            if (!isFileSizeValid(mediaUri, Constants.MAX_UNCOMPRESSED_FILE_SIZE)) {
                showFileSizeError();
                return;
            }
            // The cancellation flag is reset before a new copy starts, so an earlier cancel does
            // not abort this one.
            isProcessingCancelled = false;
            showTranscodingProgress();

            assetCopyingThread = new HandlerThread("CopyFileHandlerThread");
            assetCopyingThread.start();
            Handler backgroundHandler = new Handler(assetCopyingThread.getLooper());
            backgroundHandler.post(() -> {
                Activity hostActivity = getActivity();
                if (hostActivity != null) {
                    Uri fileUri = Utilities.copyFileToCache(hostActivity, mediaUri);
                    // A cancel during the copy stops here, so no compression or display follows;
                    // cancelUpload has already quit this thread's looper.
                    if (isProcessingCancelled) return;
                    hostActivity.runOnUiThread(() -> compressFileIfNeeded(fileUri, requestCode));
                }
                // The thread handles a single copy and then quits. Nulling the field stops
                // cancelUpload from quitting a finished thread.
                assetCopyingThread.quitSafely();
                assetCopyingThread = null;
            });
        }
    }

    /**
     * Files already under the upload limit skip compression and go straight to
     * onCompressionCompleted. Larger images are compressed without progress text and larger videos
     * with it. Any other request code does nothing here.
     */
    private void compressFileIfNeeded(Uri mediaUri, int requestCode) {
        if (isFileSizeValid(mediaUri, Constants.MAX_UPLOAD_FILE_SIZE)) {
            onCompressionCompleted(mediaUri, requestCode);
        } else {
            switch (requestCode) {
                case TAKE_PICTURE_CAMERA_REQUEST_CODE:
                case PICK_PICTURE_GALLERY_REQUEST_CODE:
                    mProgressDialogHelper.setProgressTextVisibility(false);
                    MediaUtils.INSTANCE.compressImageFile(this.getContext(), mediaUri, requestCode, this);
                    break;
                case PICK_VIDEO_GALLERY_REQUEST_CODE:
                    mProgressDialogHelper.setProgressTextVisibility(true);
                    MediaUtils.INSTANCE.compressVideo(this.getContext(), mediaUri, requestCode, this);
                    break;
            }
        }
    }

    /**
     * Reached directly or after compression. Size is re-checked because compression may still
     * leave the file over the upload limit. The request code then selects the handler that stores
     * the media in NewPost.
     */
    @Override
    public void onCompressionCompleted(Uri mediaUri, int requestCode) {
        hideProgress();
        if (!isFileSizeValid(mediaUri, Constants.MAX_UPLOAD_FILE_SIZE)) {
            showFileSizeError();
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE_CAMERA_REQUEST_CODE:
                onTakePictureFromCamera(mediaUri);
                break;
            case PICK_PICTURE_GALLERY_REQUEST_CODE:
                onPickPictureFromGallery(mediaUri);
                break;
            case PICK_VIDEO_GALLERY_REQUEST_CODE:
                onPickVideoFromGallery(mediaUri);
                break;
        }
    }

    @Override
    public void onTranscodingCancelled() {
        hideProgress();
    }

    /**
     * Valid only when strictly below the limit in MB, so a file exactly at the limit is rejected.
     */
    private boolean isFileSizeValid(Uri mediaUri, int fileSize) {
        return Utilities.getFileSizeInMB(this.getContext(), mediaUri) < fileSize;
    }

    /**
     * Besides the error, this also clears any media chosen earlier through removeMedia, so the
     * draft has no media afterwards.
     */
    private void showFileSizeError() {
        TalnoTecLogger.d(TAG, "onActivityResult: File is larger than 30MB!");
        this.onError(getString(R.string.error_message_invalid_upload_file_size));
        removeMedia();
    }

    /**
     * Camera photos are stored as gallery-type photos by URI, using the screen's ratio. For
     * example, a 1080x1920 display gives 0.5625. A null URI reports an error and leaves NewPost
     * unchanged.
     */
    private void onTakePictureFromCamera(Uri photoUri) {
        if (photoUri != null) {
            resetPostMedia();
            NewPost.getInstance().setMediaUri(photoUri);
            NewPost.getInstance().setSource(NewPost.TYPE_PHOTO_FROM_GALLERY);
            NewPost.getInstance().setFileType(NewPost.IMAGE_FORMAT);
            NewPost.getInstance().setRatio((float) width / (float) height);
            checkPersistedPreferences();
            setupPostButtonAvailability();
        } else {
            onError("Photo uri is null");
        }
    }

    /**
     * With inJustDecodeBounds set, decoding reads only the header: outWidth and outHeight are
     * filled and no pixel bitmap is allocated.
     */
    private BitmapFactory.Options getBitmapOptionsFromUri(Uri uri) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream is = getActivity().getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(is, null, options);
        return options;
    }

    /**
     * Resolves the file path and dimensions from MediaStore. When either dimension is 0, it falls
     * back to decoding the image bounds. Without a path, the content URI and its last segment are
     * stored instead. The ratio stays 0 when size is unknown; for example, 4032x3024 gives 1.333.
     */
    private void onPickPictureFromGallery(Uri photoUri) {
        String mediaPathInGallery = "";
        String[] projection = new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT};
        Cursor cursor = getActivity().getContentResolver()
                .query(photoUri, projection, null, null, null);
        int width = 0, height = 0;
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            mediaPathInGallery = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndex(projection[1]);
            width = cursor.getInt(columnIndex);
            columnIndex = cursor.getColumnIndex(projection[2]);
            height = cursor.getInt(columnIndex);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (width == 0 || height == 0) {
            try {
                BitmapFactory.Options imageSize = getBitmapOptionsFromUri(photoUri);
                if (imageSize != null) {
                    width = imageSize.outWidth;
                    height = imageSize.outHeight;
                }
            } catch (FileNotFoundException fileNotFound) {
                // If the bounds cannot be read, the error is shown and the draft is left
                // untouched.
                onError(fileNotFound.getMessage());
                return;
            }
        }
        resetPostMedia();
        if (TextUtils.isEmpty(mediaPathInGallery)) {
            NewPost.getInstance().setMediaUri(photoUri);
            NewPost.getInstance().setFileName(photoUri.getLastPathSegment());
        } else {
            NewPost.getInstance().setMediaUrl(mediaPathInGallery);
        }
        float postRatio = 0;
        if (width != 0 && height != 0) {
            postRatio = (float) width / (float) height;
        }
        NewPost.getInstance().setSource(NewPost.TYPE_PHOTO_FROM_GALLERY);
        NewPost.getInstance().setFileType(NewPost.IMAGE_FORMAT);
        NewPost.getInstance().setRatio(postRatio);
        checkPersistedPreferences();
        setupPostButtonAvailability();
    }

    /**
     * Same as the picture handler, but with no bounds fallback. When MediaStore gives no size the
     * ratio stays 0, and displayVideoThumbnailFromGallery(path, ratio) then uses the thumbnail's
     * own ratio.
     */
    private void onPickVideoFromGallery(Uri mediaUri) {
        String mediaPathInGallery = "";
        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT};
        Cursor cursor = getActivity().getContentResolver()
                .query(mediaUri, projection, null, null, null);
        int width = 0;
        int height = 0;

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            mediaPathInGallery = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndex(projection[1]);
            width = cursor.getInt(columnIndex);
            columnIndex = cursor.getColumnIndex(projection[2]);
            height = cursor.getInt(columnIndex);
        }
        if (cursor != null) {
            cursor.close();
        }
        resetPostMedia();
        if (TextUtils.isEmpty(mediaPathInGallery)) {
            NewPost.getInstance().setMediaUri(mediaUri);
            NewPost.getInstance().setFileName(mediaUri.getLastPathSegment());
        } else {
            NewPost.getInstance().setMediaUrl(mediaPathInGallery);
        }
        float postRatio = 0;
        if (width != 0 && height != 0) {
            postRatio = (float) width / (float) height;
        }
        NewPost.getInstance().setSource(NewPost.TYPE_VIDEO_FROM_GALLERY);
        NewPost.getInstance().setFileType(NewPost.VIDEO_FORMAT);
        NewPost.getInstance().setRatio(postRatio);
        checkPersistedPreferences();
        setupPostButtonAvailability();
    }

    /**
     * Clears the previous media id, URI and path before a new pick is stored. Otherwise
     * configurePost could attach an old library id, or sendPost could pick the wrong file source.
     */
    private void resetPostMedia() {
        NewPost.getInstance().setMediaID(null);
        NewPost.getInstance().setMediaUri(null);
        NewPost.getInstance().setMediaUrl(null);
    }

    /**
     * The activity is null-checked, since this can run from delayed callbacks after the fragment
     * has detached.
     */
    private void finishActivityWithResult(int result) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(result, new Intent());
            activity.finish();
        }
    }

    /**
     * Uses the generic "something went wrong" text when Utils.getErrorMessageOrDefault does not
     * use the given message.
     */
    @Override
    public void onError(String errorMessage) {
        mErrorDialog.displayError(Utils.getErrorMessageOrDefault(errorMessage, R.string.something_went_wrong, getActivity()));
    }

    @Override
    public void onNoNetworkConnection() {
        Toast.makeText(getActivity(), Utils.getStringValue(R.string.no_internet_connection_message, getActivity()), Toast.LENGTH_SHORT).show();
    }

    private final WarningDialog.ActionCallback warningDialogCallBackAction = new WarningDialog.ActionCallback() {
        @Override
        public void onConfirm() {
            delete();
        }

        @Override
        public void onCancel() {
            // no ops
        }
    };

    /**
     * Clears the draft, deletes the stored broadcast for this post id, and broadcasts a home or
     * fan deletion action matching the post. The screen closes with RESULT_OK 200 ms later.
     */
    @Override
    public void onPostDeleted(DeletePostResponse deletePostResponse) {
        NewPost.getInstance().clear();
        BroadcastManagerKt.deleteBroadcast(mPost.realmGet$id(), getActivity());
        Intent intent = new Intent();
        if (!mPost.realmGet$fanPost()) {
            intent.setAction("home_post_deleted_successfully");
        } else {
            intent.setAction("fan_post_deleted_successfully");
        }
        requireActivity().sendBroadcast(intent);
        new Handler().postDelayed(() -> finishActivityWithResult(Activity.RESULT_OK), 200);
    }

    /**
     * isNewPost is read after clear(), so the branch depends on what clear() leaves in that flag.
     * New posts finish at once. Edits re-fetch the post, and the reply arrives in onDataReceived.
     */
    @Override
    public void onPostCreated(SetPostResponse setPostResponse) {
        NewPost.getInstance().clear();
        if (NewPost.getInstance().isNewPost()) {
            finishActivityWithResult(Activity.RESULT_OK);
        } else {
            mViewPostPresenter.getPost(mPost.realmGet$id());
        }
    }

    @Override
    public void onPostLiked() {
        // no ops
    }

    @Override
    public void onPostDisliked() {
        // no ops
    }

    /**
     * Stamps the fetched post with this screen's fan flag and serialises it with Gson, skipping
     * fields declared on RealmObject itself. It broadcasts the JSON under "postEditedSuccessfully"
     * with a home or fan action, then finishes 200 ms later.
     */
    @Override
    public void onDataReceived(PostItemResponse postItemResponse) {
        postItemResponse.getData().realmSet$fanPost(isFan);
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return (f.getDeclaringClass() == RealmObject.class);
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        Intent intent = new Intent();
        if (!mPost.realmGet$fanPost()) {
            intent.setAction("home_post_edited_successfully");
        } else {
            intent.setAction("fan_post_edited_successfully");
        }
        intent.putExtra("postEditedSuccessfully", gson.toJson(postItemResponse.getData()));
        requireActivity().sendBroadcast(intent);
        new Handler().postDelayed(() -> finishActivityWithResult(Activity.RESULT_OK), 200);
    }

    @Override
    public void onDataReceivedError(String errorMessage) {
        // no ops
    }

    @Override
    public void showLoading() {
        // no ops
    }

    @Override
    public void hideLoading() {
        // no ops
    }

    /**
     * Updates the donut with current/max and switches to the completion message once current
     * reaches max. The context is null-checked because a detached fragment has none.
     */
    @Override
    public void onUploadProgress(int current, int max) {
        mProgressDialogHelper.updateDonutProgress(current, max);
        if (current == max) {
            if (getContext() != null) {
                mProgressDialogHelper.setDialogMessage(getContext().getString(R.string.upload_completed_message));
            }
        }
    }

    @Override
    public void onTranscodingProgress(int current) {
        mProgressDialogHelper.updateDonutProgress(current);
    }

    @Override
    public void showUploadingProgress() {
        mProgressDialogHelper.startDonutDialog(R.string.upload_file_message, true);
    }

    /**
     * Marks the dialog as transcoding before starting it, so the same donut dialog shows
     * compression progress.
     */
    @Override
    public void showTranscodingProgress() {
        mProgressDialogHelper.setTranscodingDialog(true);
        mProgressDialogHelper.startDonutDialog(R.string.transcoding_file_message, true);
    }

    @Override
    public void hideProgress() {
        mProgressDialogHelper.cancelDialog();
    }

    /**
     * The flag is set first, so a copy still running stops once it finishes. The thread is read
     * into a local because the copy thread may null the field concurrently. Quitting its looper
     * discards queued work but does not interrupt a copy in progress. The upload and compression
     * jobs are cancelled and posting is re-enabled.
     */
    @Override
    public void cancelUpload() {
        isProcessingCancelled = true;
        HandlerThread copyingThread = assetCopyingThread;
        if (copyingThread != null) copyingThread.quit();
        mProgressDialogHelper.cancelDialog();
        mPostPresenter.cancelUpload();
        enablePostToWallButton();
        MediaUtils.INSTANCE.cancelCompressionJobs();
    }

    /**
     * Maps the picker's button ids 0 to 6: ids 0 to 2 start system pickers with the matching
     * request code, ids 3 to 5 open the in-app libraries, and id 6 removes the media. Unknown ids
     * are ignored.
     */
    private class MediaPickerClickCallback implements MediaPickerDialog.MediaDialogCallback {

        @Override
        public void onButtonClick(int buttonId) {
            switch (buttonId) {
                case 0:
                    startMediaPicker(1, TAKE_PICTURE_CAMERA_REQUEST_CODE);
                    break;
                case 1:
                    startMediaPicker(5, PICK_VIDEO_GALLERY_REQUEST_CODE);
                    break;
                case 2:
                    startMediaPicker(0, PICK_PICTURE_GALLERY_REQUEST_CODE);
                    break;
                case 3:
                    goToPhotosSection();
                    break;
                case 4:
                    goToLiveVideosSection();
                    break;
                case 5:
                    goToVideosSection();
                    break;
                case 6:
                    removeMedia();
                    break;
            }
        }
    }

    /**
     * The picker's result comes back to onActivityResult with this request code.
     */
    private void startMediaPicker(int mediaType, int requestCode) {
        new MediaPickerRequest(mediaType).start(this, requestCode);
    }

    /**
     * Restores control colours and button state, and re-attaches the text controller once
     * connectivity returns.
     */
    @Override
    public void onNetworkAlive() {
        handleControllersState();
        postMessage.setTextController(textController, Constants.CONTENT_INPUT_MAX_LENGTH, true);
    }

    @Override
    public void onNetworkDown() {
        handleControllersState();
    }

    /**
     * The action run by doActionOnNetworkAlive only while a connection exists; it is implemented
     * by the click-handler lambdas.
     */
    private interface ExistingNetworkAction {
        void haveNetworkConnection();
    }

}
