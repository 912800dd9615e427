/*
 * Base for the main screens. Each subclass supplies a toolbar title, its fragment tag and the
 * drawer item to highlight, and shows its content in fragment_container_2. The lifecycle drives
 * the shared parts: onStart and onStop connect the music service; onResume and onPause attach the
 * network listener, live-stream broadcasts and countdown. onResume also checks the session once
 * and refetches the app environment when it is missing or due. Live-stream state lives in
 * LiveStreamManager, and handleStreamStatus, onCountDown and onBroadcastingNow render it into one
 * banner. Every environment result is also posted to the static buttonShareUri.
 */
package com.talnotec.app.main.mainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnotec.app.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.data.models.authentication.AppEnvironment;
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.databinding.ActivityMainBinding;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.fcm.FCMDatabaseObserver;
import com.talnotec.app.fcm.LiveStreamTimestampListener;
import com.talnotec.app.fcm.TalnoTecFirebaseMessagingService;
import com.talnotec.app.main.livestream.LiveStreamFeedActivity;
import com.talnotec.app.main.managers.LiveStreamManager;
import com.talnotec.app.main.navigation.NavigationBridge;
import com.talnotec.app.main.navigation.NavigationDrawerFragment;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.navigation.ToolbarView;
import com.talnotec.app.main.notifications.NotificationsActivity;
import com.talnotec.app.main.settings.SettingsActivity;
import com.talnotec.app.main.settings.SettingsPagerFragment;
import com.talnotec.app.music.MediaBrowserConnection;
import com.talnotec.app.music.MediaConnectionProvider;
import com.talnotec.app.music.MediaPlaybackProvider;
import com.talnotec.app.music.MusicService;
import com.talnotec.app.network.ApiService;
import com.talnotec.app.network.CustomObserver;
import com.talnotec.app.network.NetworkStateObserver;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.Constants;
import com.talnotec.app.utility.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The main screens' shell: toolbar, navigation drawer, the screen's fragment, the no-network and live-stream
 * banners and the music mini-player; keeps the session and the app environment fresh.
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationBridge, ToolbarView.ToolbarAction,
        NetworkStateObserver.NetworkStateListener, MusicControl, MediaPlaybackProvider, MediaConnectionProvider {

    /**
     * Tags under which screens add fragments through addFragment and find them again with
     * getFragmentWithTag; onSubscriptionsReceived, for example, looks up SETTINGS_FRAGMENT_TAG.
     */
    public static final String HOME_FEED_FRAGMENT_TAG = "home_feed_fragment";
    public static final String FAN_WALL_FRAGMENT_TAG = "fan_wall_fragment";
    public static final String NOTIFICATIONS_FRAGMENT_TAG = "notifications_fragment";
    public static final String LIVE_ARCHIVES_FRAGMENT_TAG = "live_archives_fragment";
    public static final String GIGS_FRAGMENT_TAG = "gigs_fragment";
    public static final String PHOTOS_FRAGMENT_TAG = "photos_fragment";
    public static final String VIDEOS_FRAGMENT_TAG = "videos_fragment";
    public static final String ALBUMS_GRID_FRAGMENT_TAG = "albums_grid_fragment";
    public static final String MUSIC_ALBUM_FRAGMENT_TAG = "music_album_fragment";
    public static final String SETTINGS_FRAGMENT_TAG = "settings_fragment";
    public static final String HELP_FRAGMENT_TAG = "help_fragment";
    public static final String COMMENTS_FRAGMENT_TAG = "comments_fragment";
    public static final String MAKE_POST_FRAGMENT_TAG = "make_post_fragment";

    /**
     * A custom command sent to the music service through the media browser connection when the
     * user logs out.
     */
    private static final String COMMAND_FORCE_STOP = "command-force-stop";

    /**
     * Static, so it outlives any one activity; getAppEnvironment fills it with postValue, which
     * may be called off the main thread.
     */
    public static final MutableLiveData<AppEnvironmentResponse> buttonShareUri = new MutableLiveData<>();

    protected ActivityMainBinding binding;
    protected EnvironmentProvider mEnvironmentProvider;
    private NavigationDrawerFragment navigationDrawerFragment;
    private NetworkStateObserver networkStateObserver;
    private MediaBrowserConnection mediaBrowserConnection;
    private BroadcastReceiver liveNotificationReceiver;
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * Starts true, so the first onResume checks the session. authorizeUser sets it false, so later
     * resumes skip the check until setShouldAuthorizeUser(true) is called.
     */
    private boolean shouldAuthorizeUser = true;
    private boolean fetchedLiveStreamUrl = false;
    private boolean liveStreamEnded = false;

    /** Sent by LiveStreamManager: 1000 a countdown tick, 1001 a stream is announced, 1002 the stream is live. */
    private final BroadcastReceiver liveStreamReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, and 0 or any unknown command matches no case and does
            // nothing.
            switch (intent.getIntExtra(Constants.EXTRA_COMMAND, 0)) {
                case Constants.COMMAND_UPDATE_COUNTDOWN:
                    onCountDown();
                    break;
                case Constants.COMMAND_DISPLAY_BROADCAST_BANNER:
                    // The announcement only reveals the banner; its text stays whatever was last
                    // set, until a countdown tick or live-now replaces it.
                    getLiveStreamBanner().setVisibility(View.VISIBLE);
                    break;
                case Constants.COMMAND_DISPLAY_LIVE_NOW:
                    onBroadcastingNow();
                    break;
            }
        }
    };

    private final MediaControllerCompat.Callback musicControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // A null state counts as not playing, so the gif hides.
            setMusicGifVisibility(state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING);
        }
    };

    /**
     * Read once in onCreate to set the toolbar title.
     */
    public abstract String getToolbarTitle();

    public abstract String getChildFragmentTag();

    /**
     * Selected in the navigation drawer during onCreate.
     */
    public abstract int getNavigationDrawerItemId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is set first because every later view lookup in this class goes through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        mEnvironmentProvider = new EnvironmentProviderImpl();
        networkStateObserver = new NetworkStateObserver(this);
        mediaBrowserConnection = new MediaBrowserConnection(this, MusicService.class);
        mediaBrowserConnection.setConnectionCallback(new MediaBrowserConnection.ConnectionCallback() {
            @Override
            public void onConnected() {
                onServiceConnected();
            }

            @Override
            public void onDisconnected() {
                onServiceDisconnected();
            }
        });

        binding.toolbarLayout.setToolbarActionsListener(this);
        ((TextView) binding.toolbarLayout.findViewById(R.id.toolbar_title)).setText(getToolbarTitle());

        // The drawer fragment is looked up in the inflated layout, so this must follow
        // setContentView.
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(R.id.navigation_drawer, binding.homeFeedDrawerLayout);
        navigationDrawerFragment.selectItem(getNavigationDrawerItemId());
        navigationDrawerFragment.setPreviousNotificationsCount();

        getLiveStreamBanner().setOnClickListener(v -> liveVideoItemSelected());
        setMusicPlayerImageViewAction();
        // This receiver is registered here and unregistered only in onDestroy, so it keeps working
        // while paused, unlike liveStreamReceiver.
        addLiveNotificationListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects in onStart and disconnects in onStop; once connected, onServiceConnected
        // subscribes the playback callback.
        mediaBrowserConnection.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkStateObserver.subscribe(this);
        // Live-stream broadcasts arrive only while the activity is resumed, because onPause
        // unregisters this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(liveStreamReceiver, new IntentFilter(Constants.BROADCAST_APPLICATION_DATA));
        LiveStreamManager.INSTANCE.resumeCountdownIfNeeded(this);
        // A new timestamp listener is created and attached on every resume.
        FCMDatabaseObserver.getInstance().attachListenerToStreamStatus(createLiveStreamTimestampListener());
        // Paints the banner from the manager's current state, because broadcasts sent while paused
        // were never received.
        handleStreamStatus();

        if (shouldAuthorizeUser) {
            authorizeUser();
        }
        // Fetches when no environment is loaded or Utils reports it is due. The null callback
        // means nothing runs afterwards.
        if (LiveStreamManager.INSTANCE.getAppEnvironment() == null || Utils.shouldFetchAppEnvironment(this)) {
            getAppEnvironment(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        networkStateObserver.unSubscribe(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(liveStreamReceiver);
        LiveStreamManager.INSTANCE.pauseCountdownIfNeeded(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the playback callback before disconnecting, reversing what onServiceConnected
        // did.
        mediaBrowserConnection.unSubscribe(musicControllerCallback);
        mediaBrowserConnection.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in addLiveNotificationListener; clearing the
        // subscriptions cancels any authorization request still running.
        unregisterReceiver(liveNotificationReceiver);
        compositeSubscription.clear();
        mEnvironmentProvider.unSubscribe();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise falls through to the default
        // handling.
        if (navigationDrawerFragment.isNavigationDrawerOpen()) {
            navigationDrawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    public void onBackPressedInternal() {
    }

    public NavigationDrawerFragment getNavigationDrawerFragment() {
        return navigationDrawerFragment;
    }

    // Fragments

    public void addFragment(Fragment fragment, String tag) {
        // Uses replace without addToBackStack, so back does not return to the previous fragment in
        // the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_2, fragment, tag)
                .commit();
    }

    public Fragment getFragmentWithTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void clearAssetId() {
        // Removes the assetId extra from the launching intent, so a later read of the intent no
        // longer finds it.
        getIntent().removeExtra("assetId");
    }

    // Session

    public boolean getShouldAuthorizeUser() {
        return shouldAuthorizeUser;
    }

    public void setShouldAuthorizeUser(boolean shouldAuthorizeUser) {
        this.shouldAuthorizeUser = shouldAuthorizeUser;
    }

    /** Checks the session with the server and refreshes the user; an expired session goes back to the splash screen. */
    public void authorizeUser() {
        // The flag is cleared before the request, so a pending or failed check is not repeated on
        // the next resume.
        shouldAuthorizeUser = false;
        compositeSubscription.add(ApiService.Factory.INSTANCE.create(false).requestAuthorisation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<AuthorizationResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(AuthorizationResponse authorizationResponse) {
                        // A successful response overwrites the stored user details.
                        PersistedPreferences.getInstance().persistUserDetails(BaseActivity.this, authorizationResponse);
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        // Only an unauthorized error shows a dialog here; its OK button dismisses
                        // it and then runs the closure.
                        if (Utils.isUnauthorizedRequest(e)) {
                            ErrorDialog errorDialog = ErrorDialog.newInstance(BaseActivity.this);
                            errorDialog.setOkButtonOnClickListener(v -> {
                                errorDialog.dismiss();
                                new BaseActivityAuthorizeUserOnResultClosure1x1x1(BaseActivity.this).invoke();
                            });
                            errorDialog.displayError(Utils.errorMessage(e));
                        }
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        onNoNetwork();
                    }
                }));
    }

    @Override
    public boolean logout() {
        // Tells the music service to force-stop and always reports true.
        mediaBrowserConnection.sendCommand(COMMAND_FORCE_STOP);
        return true;
    }

    // App environment

    public void getAppEnvironment(Runnable onDone) {
        // The app's version code is sent as a string.
        mEnvironmentProvider.getAppEnvironment(String.valueOf(TalnoTecApp.getInstance().getVersionCode()),
                new EnvironmentProviderResponse.Callback<AppEnvironmentResponse>() {
                    @Override
                    public void onResult(AppEnvironmentResponse result) {
                        AppEnvironment appEnvironment = result.getData();
                        // The result is stored even when null; a response without data then makes
                        // the next onResume fetch again, because it checks for null.
                        LiveStreamManager.INSTANCE.setAppEnvironment(appEnvironment);
                        // The timestamp is saved on every successful result, including one with
                        // null data.
                        PersistedPreferences.getInstance().persistLastAppEnvTimestamp(BaseActivity.this, new Date().getTime());
                        if (appEnvironment != null) {
                            PersistedPreferences.getInstance().persistString(BaseActivity.this, Constants.HOME_WALL_BUTTON_TEXT, appEnvironment.getButtonText());
                            PersistedPreferences.getInstance().persistString(BaseActivity.this, Constants.HOME_WALL_BUTTON_URI, appEnvironment.getButtonUri());
                        }
                        // Posts the whole response, not only its data.
                        buttonShareUri.postValue(result);
                        // onDone runs after both success and error, so a caller can go on either
                        // way; with null, nothing runs.
                        if (onDone != null) {
                            onDone.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                });
    }

    public boolean canAllFanUsersPost() {
        AppEnvironment appEnvironment = LiveStreamManager.INSTANCE.getAppEnvironment();
        // Returns false until an environment has been loaded.
        return appEnvironment != null && appEnvironment.canAllFanUsersPost();
    }

    // Navigation

    @Override
    public void settingsItemSelected(boolean showWallet, boolean showSubscription) {
        Map<String, Object> extras = new HashMap<>();
        extras.put(SettingsActivity.ARG_SHOW_WALLET, showWallet);
        extras.put(SettingsActivity.ARG_SHOW_SUBSCRIPTION, showSubscription);
        NavigationRouter.Companion.goTo(SettingsActivity.class, this, extras);
    }

    @Override
    public void liveVideoItemSelected() {
        // Artists and managers go to the streaming screen; every other user goes to the stream
        // feed.
        NavigationRouter.Companion.goTo((Class<?>) (com.talnotec.app.utility.UserDetails.getInstance().isArtistOrManager()
                ? com.talnotec.app.main.livestream.artist.LiveStreamingActivity.class : LiveStreamFeedActivity.class), this, null);
    }

    @Override
    public void onIconClick() {
        NavigationRouter.Companion.goToHome(this, null);
    }

    @Override
    public void onFanPostClicked() {
    }

    @Override
    public void menuIconClicked() {
        navigationDrawerFragment.toggleDrawer();
    }

    public void onSubscriptionsReceived() {
        // The instanceof check also covers a null result when no settings fragment is present.
        Fragment fragment = getFragmentWithTag(SETTINGS_FRAGMENT_TAG);
        if (fragment instanceof SettingsPagerFragment) {
            ((SettingsPagerFragment) fragment).notifySubscriptionFragment();
        }
    }

    // Dialogs

    public void showErrorDialog(String message) {
        ErrorDialog.newInstance(this).displayError(message);
    }

    public void showAlertDialog(String title, String message) {
        showAlertDialog(title, message, true, null);
    }

    /**
     * okCallBack may be null, in which case OK just dismisses the dialog.
     */
    public void showAlertDialog(String title, String message, boolean cancellable, DialogInterface.OnClickListener okCallBack) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okCallBack)
                .setCancelable(cancellable)
                .show();
    }

    // Network

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // The no-internet text is visible only while disconnected.
        binding.homeFeedDrawerLayout.findViewById(R.id.no_internet_connection_text)
                .setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    public void onNoNetwork() {
        Utils.showNoInternetConnectionDialog(this);
    }

    // Live stream

    private TextView getLiveStreamBanner() {
        return binding.homeFeedDrawerLayout.findViewById(R.id.live_stream_will_begin_text_view);
    }

    public boolean getFetchedLiveStreamUrl() {
        return fetchedLiveStreamUrl;
    }

    public void setFetchedLiveStreamUrl(boolean fetchedLiveStreamUrl) {
        this.fetchedLiveStreamUrl = fetchedLiveStreamUrl;
    }

    public boolean getLiveStreamEnded() {
        return liveStreamEnded;
    }

    public void setLiveStreamEnded(boolean liveStreamEnded) {
        this.liveStreamEnded = liveStreamEnded;
    }

    private LiveStreamTimestampListener createLiveStreamTimestampListener() {
        return new BaseActivityCreateLiveStreamTimestampListenerClosure(this);
    }

    /** A live push tells that a stream starts or was called off: ask the server; other pushes change the unread count. */
    private void addLiveNotificationListener() {
        liveNotificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String type = intent.getStringExtra(TalnoTecFirebaseMessagingService.KEY_TYPE);
                // A live start or an abort makes the manager re-query the stream state; on the
                // first callback the banner is repainted through handleStreamStatus.
                if (TalnoTecFirebaseMessagingService.TYPE_LIVE.equals(type) || TalnoTecFirebaseMessagingService.TYPE_LIVE_ABORT.equals(type)) {
                    LiveStreamManager.INSTANCE.getInitStreamState(() -> {
                        handleStreamStatus();
                        return Unit.INSTANCE;
                    }, new BaseActivityAddLiveNotificationListenerOnReceiveClosure1x2(BaseActivity.this));
                } else {
                    // Every other push refreshes the drawer's unread count, and a
                    // NotificationsActivity also fetches new notifications.
                    navigationDrawerFragment.refreshNotificationsCount();
                    if (BaseActivity.this instanceof NotificationsActivity) {
                        ((NotificationsActivity) BaseActivity.this).fetchNewNotifications();
                    }
                }
            }
        };
        registerReceiver(liveNotificationReceiver, new IntentFilter(TalnoTecFirebaseMessagingService.ACTION));
    }

    public void handleStreamStatus() {
        // Live-now outranks the countdown, which outranks hiding the banner; when both flags are
        // true, the live-now text shows.
        if (LiveStreamManager.INSTANCE.getBroadcastingNow()) {
            onBroadcastingNow();
        } else if (LiveStreamManager.INSTANCE.isCounting()) {
            onCountDown();
        } else {
            hideLiveStreamBanner();
        }
    }

    public void onCountDown() {
        TextView banner = getLiveStreamBanner();
        // The string is filled with minutes first and seconds second, so 9 and 5 fill its two
        // placeholders in that order.
        banner.setText(getString(R.string.live_stream_will_begin,
                LiveStreamManager.INSTANCE.getCountDownMinutes(), LiveStreamManager.INSTANCE.getCountDownSeconds()));
        banner.setVisibility(View.VISIBLE);
    }

    public void onBroadcastingNow() {
        TextView banner = getLiveStreamBanner();
        banner.setText(R.string.banner_live_now);
        banner.setVisibility(View.VISIBLE);
    }

    public void hideLiveStreamBanner() {
        getLiveStreamBanner().setVisibility(View.GONE);
    }

    // Music

    public boolean shouldDisplayMusicGif() {
        // Returning false from an override keeps the gif hidden, whatever the playback state.
        return true;
    }

    public void setMusicGifVisibility(boolean isVisible) {
        // The gif shows only while music plays and the subclass allows it.
        binding.musicPlayingContainer.setVisibility(isVisible && shouldDisplayMusicGif() ? View.VISIBLE : View.GONE);
    }

    public void onServiceConnected() {
        mediaBrowserConnection.subscribe(musicControllerCallback);
        // Pushes the current state once right away, because the callback fires only on later
        // changes.
        musicControllerCallback.onPlaybackStateChanged(mediaBrowserConnection.getPlaybackState());
    }

    public void onServiceDisconnected() {
        setMusicGifVisibility(false);
    }

    private void setMusicPlayerImageViewAction() {
        BaseActivitySetMusicPlayerImageViewActionClosure1x1 action = new BaseActivitySetMusicPlayerImageViewActionClosure1x1(this);
        binding.musicPlayingImageViewActivity.setOnClickListener(v -> action.invoke());
    }

    /** Opens the album of the track being played. */
    public void goToMusicAlbumActivity() {
        MediaMetadataCompat metadata = mediaBrowserConnection.getMetaData();
        // A missing metadata object or an empty album id does nothing. The id goes through
        // Integer.parseInt, so a non-numeric id throws NumberFormatException.
        String albumId = metadata == null ? null : metadata.getString("album_id");
        if (!TextUtils.isEmpty(albumId)) {
            NavigationRouter.Companion.goToMusicAlbumActivity(Integer.parseInt(albumId), this);
        }
    }

    @Override
    public MediaBrowserConnection getMediaConnection() {
        return mediaBrowserConnection;
    }

    @Override
    public void pauseMedia() {
        // Pauses only while connected; play, pause and seekTo themselves do not check the
        // connection.
        if (mediaBrowserConnection.isConnected()) {
            pause();
        }
    }

    @Override
    public void playForItem(MediaBrowserCompat.MediaItem item) {
        // Plays by the item's media id, with no extras.
        mediaBrowserConnection.controls().playFromMediaId(item.getMediaId(), null);
    }

    @Override
    public void play() {
        mediaBrowserConnection.controls().play();
    }

    @Override
    public void pause() {
        mediaBrowserConnection.controls().pause();
    }

    @Override
    public void seekTo(long position) {
        mediaBrowserConnection.controls().seekTo(position);
    }
}
