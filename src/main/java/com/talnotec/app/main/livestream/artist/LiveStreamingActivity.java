/*
 * Hosts the streaming fragment and drives a CameraStreamPublisher together with a
 * LiveStreamingProviderImpl. The provider creates, ends or aborts the stream on the server, and
 * the publisher starts or stops sending to the returned RTMP url. Results go back to the streaming
 * fragment through its view notifier, which is found by tag. Going live now publishes as soon as
 * the stream is created; going live in ten minutes creates the stream with a delay, stores the
 * url, and publishes only when countDownFinished is called.
 */
package com.talnotec.app.main.livestream.artist;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talnotec.app.R;
import com.talnotec.app.data.models.response.live.LiveStreamResponse;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.common.ProviderResponse;
import com.talnotec.app.main.livestream.artist.goliveinten.GoLiveInTenFragment;
import com.talnotec.app.main.livestream.artist.goliveinten.GoLiveInTenManager;
import com.talnotec.app.main.livestream.artist.interfaces.LiveStreamingFragmentManager;
import com.talnotec.app.main.livestream.artist.interfaces.LiveStreamingFragmentViewNotifier;
import com.talnotec.app.main.livestream.artist.interfaces.OnBackPressedListener;
import com.talnotec.app.utility.Utils;
import com.talnotec.publisher.CameraStreamPublisher;

/**
 * The artist's live screen: the camera publisher, and the stream on the server (now, or in ten minutes).
 */
public class LiveStreamingActivity extends AppCompatActivity implements LiveStreamingFragment.StartLiveStreamingInTenFragment,
        LiveStreamingFragmentManager, GoLiveInTenManager {

    private static final String LIVE_STREAMING_FRAGMENT_TAG = "LiveStreaming";
    private static final String GO_LIVE_IN_TEN_FRAGMENT_TAG = "GoLiveInTen";
    /**
     * The delay passed to initStream for a deferred start: 10 × 60 = 600 seconds. startInitStream
     * passes 0.
     */
    private static final int GO_LIVE_IN_TEN_SECONDS = 10 * 60;

    /**
     * Kept for the activity's lifetime; the mute, torch and camera-switch methods change its
     * state.
     */
    public final CameraStreamPublisher publisher = new CameraStreamPublisher();
    private final LiveStreamingProviderImpl provider = new LiveStreamingProviderImpl();
    /**
     * Stays null until an initStream call succeeds. Both the immediate and the deferred start
     * write it.
     */
    private String publishUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streaming);
        // Added only on first creation. After recreation the fragment manager restores the
        // fragment under the same tag, and adding it again would create a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.live_streaming_fragment_container, new LiveStreamingFragment(), LIVE_STREAMING_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        provider.unSubscribe();
    }

    private LiveStreamingFragmentViewNotifier getViewNotifier() {
        // Casts the fragment found by tag, so the streaming fragment must implement
        // LiveStreamingFragmentViewNotifier. A missing fragment gives null.
        return (LiveStreamingFragmentViewNotifier) getSupportFragmentManager().findFragmentByTag(LIVE_STREAMING_FRAGMENT_TAG);
    }

    /**
     * Tells the streaming fragment about the error first, then shows a dialog with the error text
     * or the something_went_wrong string.
     */
    private void showError(Throwable error) {
        getViewNotifier().error();
        ErrorDialog.newInstance(this).displayError(Utils.getErrorMessageOrDefault(Utils.errorMessage(error), R.string.something_went_wrong, this));
    }

    @Override
    public void startInitStream() {
        provider.initStream(0, new ProviderResponse.ActionCallback<LiveStreamResponse>() {
            @Override
            public void onResult(LiveStreamResponse response) {
                // Stores the url and starts publishing before notifying the fragment, so the
                // fragment's completion state follows a started publisher.
                publishUrl = response.getData().getRtmpUrl();
                publisher.startPublishing(publishUrl);
                getViewNotifier().startStreamCompleted();
            }

            @Override
            public void onError(Throwable error) {
                showError(error);
            }
        });
    }

    @Override
    public void startEndStream() {
        provider.endStream(new ProviderResponse.ActionCallback<LiveStreamResponse>() {
            @Override
            public void onResult(LiveStreamResponse response) {
                // The publisher stops only after the server confirms the end; on error it keeps
                // sending.
                publisher.stopPublishing();
                getViewNotifier().endStreamCompleted();
            }

            @Override
            public void onError(Throwable error) {
                showError(error);
            }
        });
    }

    @Override
    public void startAbortStream() {
        provider.abortStream(new ProviderResponse.ActionCallback<LiveStreamResponse>() {
            @Override
            public void onResult(LiveStreamResponse response) {
                // Aborting also removes the countdown fragment if it is open, so an aborted
                // deferred start leaves only the streaming fragment.
                Fragment goLiveInTenFragment = getSupportFragmentManager().findFragmentByTag(GO_LIVE_IN_TEN_FRAGMENT_TAG);
                if (goLiveInTenFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(goLiveInTenFragment).commit();
                }
                getViewNotifier().abortStreamCompleted();
            }

            @Override
            public void onError(Throwable error) {
                showError(error);
            }
        });
    }

    @Override
    public void setMute() {
        // Each call flips the current mute state, and setFlash does the same for the torch.
        publisher.setMuted(!publisher.isMuted());
    }

    @Override
    public void setFlash() {
        publisher.setTorchOn(!publisher.isTorchOn());
    }

    @Override
    public void switchCamera() {
        publisher.switchCamera();
    }

    @Override
    public void openLiveStreamingInTenFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.go_live_in_ten_fragment_container, new GoLiveInTenFragment(), GO_LIVE_IN_TEN_FRAGMENT_TAG)
                .commit();
    }

    @Override
    public void initiateGoLiveInTenStream() {
        // Only stores the url. Publishing waits for countDownFinished, so the server stream exists
        // during the countdown.
        provider.initStream(GO_LIVE_IN_TEN_SECONDS, new ProviderResponse.ActionCallback<LiveStreamResponse>() {
            @Override
            public void onResult(LiveStreamResponse response) {
                publishUrl = response.getData().getRtmpUrl();
            }

            @Override
            public void onError(Throwable error) {
                // On failure the countdown fragment is removed before the error is shown, so no
                // countdown runs for a stream that was never created.
                Fragment goLiveInTenFragment = getSupportFragmentManager().findFragmentByTag(GO_LIVE_IN_TEN_FRAGMENT_TAG);
                if (goLiveInTenFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(goLiveInTenFragment).commit();
                }
                showError(error);
            }
        });
    }

    @Override
    public void countDownFinished() {
        // Publishes to the url stored by initiateGoLiveInTenStream, then notifies the fragment
        // just as an immediate start does.
        publisher.startPublishing(publishUrl);
        getViewNotifier().startStreamCompleted();
    }

    @Override
    public void openAbortStreamDialog(View layout) {
        // Not cancelable, so the dialog closes only through a button. Confirm aborts the stream,
        // and cancel makes the passed layout visible again.
        new AlertDialog.Builder(this)
                .setTitle(R.string.abort_stream_title)
                .setMessage(R.string.abort_stream_message)
                .setCancelable(false)
                .setPositiveButton(R.string.abort_stream_confirm, (dialog, which) -> startAbortStream())
                .setNegativeButton(R.string.abort_stream_cancel, (dialog, which) -> layout.setVisibility(View.VISIBLE))
                .show();
    }

    @Override
    public void onBackPressed() {
        // The countdown fragment, when present, gets the back press first, and the streaming
        // fragment otherwise. If the fragment found does not implement OnBackPressedListener, the
        // default back behaviour runs.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(GO_LIVE_IN_TEN_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentByTag(LIVE_STREAMING_FRAGMENT_TAG);
        }
        if (fragment instanceof OnBackPressedListener) {
            ((OnBackPressedListener) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
