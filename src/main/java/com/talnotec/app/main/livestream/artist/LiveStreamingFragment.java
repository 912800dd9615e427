/*
 * Runs the artist's live-stream control screen. Button taps flip local flags and icons, and send
 * camera and stream commands to the host activity, which onActivityCreated casts to
 * LiveStreamingFragmentManager and StartLiveStreamingInTenFragment. The activity reports results
 * back through the notifier callbacks (startStreamCompleted, endStreamCompleted,
 * abortStreamCompleted, error), which reset the flags and swap which buttons and labels show. The
 * boolean flags are the shared state: they block repeated start and stop requests and decide what
 * the back key does.
 */
package com.talnotec.app.main.livestream.artist;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.main.livestream.artist.interfaces.LiveStreamingFragmentManager;
import com.talnotec.app.main.livestream.artist.interfaces.LiveStreamingFragmentViewNotifier;
import com.talnotec.app.main.livestream.artist.interfaces.OnBackPressedListener;

/**
 * onBackPressed and the four notifier callbacks are entry points called from outside; nothing in
 * this class calls onBackPressed itself.
 */
public class LiveStreamingFragment extends Fragment implements OnBackPressedListener,LiveStreamingFragmentViewNotifier {

    @BindView(R.id.not_recording_indicator_button)
    ImageView recordingIndicatorButton;
    @BindView(R.id.mute_button)
    ImageView muteButton;
    @BindView(R.id.torch_button)
    ImageView torchButton;
    @BindView(R.id.flip_camera_button)
    ImageView flipCameraButton;
    @BindView(R.id.go_live_in_ten_button)
    ImageView goLiveInTenMinutesButton;
    @BindView(R.id.go_live_now_button)
    ImageView goLiveNowButton;
    @BindView(R.id.stop_streaming_button)
    ImageView stopStreamingButton;
    @BindView(R.id.for_planned_text_view)
    TextView infoTextView;
    @BindView(R.id.live_streaming_buttons_layout)
    LinearLayout mainButtonsLayout;

    /**
     * Both references point at the same host activity, so the casts in onActivityCreated throw
     * ClassCastException unless it implements both interfaces.
     */
    private LiveStreamingFragmentManager mLiveStreamingFragmentManager;
    private StartLiveStreamingInTenFragment startLiveStreamingInTenFragment;

    /**
     * The three camera toggle flags only track which icon is showing, because the manager calls
     * that change the state take no argument.
     */
    private boolean MUTE_BUTTON_PRESSED = false;
    private boolean TORCH_BUTTON_PRESSED = false;
    private boolean FLIP_CAMERA_BUTTON_PRESSED = false;
    /**
     * LIVE_STREAMING_STARTED is set as soon as going live is requested, so later taps are ignored
     * until endStreamCompleted clears it; STOP_LIVE_STREAMING_STARTED blocks repeated stop
     * requests the same way.
     */
    private boolean LIVE_STREAMING_STARTED = false;
    private boolean STOP_LIVE_STREAMING_STARTED = false;
    private boolean GO_LIVE_IN_TEN_STARTED = false;
    /**
     * True for 2000 ms after the first back press while live; a second press inside that window
     * stops the stream.
     */
    private boolean backPressedOnce = false;

    interface StartLiveStreamingInTenFragment{
      void openLiveStreamingInTenFragment();
    }


    public LiveStreamingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_live_streaming_artist, container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLiveStreamingFragmentManager= (LiveStreamingFragmentManager) getActivity();
        startLiveStreamingInTenFragment= (StartLiveStreamingInTenFragment) getActivity();
        checkButtonsVisibility();
    }

    /**
     * Shows the button row and info text again only when both are INVISIBLE, as
     * setGoLiveInTenMinutesButtonAction leaves them; any other mix is left unchanged.
     */
    private void checkButtonsVisibility(){
        if(mainButtonsLayout.getVisibility()==View.INVISIBLE && infoTextView.getVisibility()==View.INVISIBLE){
            mainButtonsLayout.setVisibility(View.VISIBLE);
            infoTextView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.mute_button)
    public void setMuteButtonAction(){
        // setMute() is called in both branches, so the manager toggles mute itself and the flag
        // only picks the icon: the first tap shows mute_selected and sets the flag, the second
        // restores mute and clears it.
        if(!MUTE_BUTTON_PRESSED){
            muteButton.setImageResource(R.drawable.mute_selected);
            mLiveStreamingFragmentManager.setMute();
            MUTE_BUTTON_PRESSED=true;
        }else{
           muteButton.setImageResource(R.drawable.mute);
            mLiveStreamingFragmentManager.setMute();
           MUTE_BUTTON_PRESSED=false;
        }
    }

    @OnClick(R.id.torch_button)
    public void setTorchButtonAction(){
        // Same toggle pattern as mute, with setFlash() called in both branches.
        if(!TORCH_BUTTON_PRESSED){
            torchButton.setImageResource(R.drawable.torch_selected);
            mLiveStreamingFragmentManager.setFlash();
            TORCH_BUTTON_PRESSED=true;
        }else{
            torchButton.setImageResource(R.drawable.torch);
            mLiveStreamingFragmentManager.setFlash();
            TORCH_BUTTON_PRESSED=false;
        }
    }

    @OnClick(R.id.flip_camera_button)
    public void setFlipCameraButtonAction(){
        // Same toggle pattern, with switchCamera() called in both branches.
        if(!FLIP_CAMERA_BUTTON_PRESSED){
            flipCameraButton.setImageResource(R.drawable.flip_camera_selected);
            mLiveStreamingFragmentManager.switchCamera();
            FLIP_CAMERA_BUTTON_PRESSED=true;
        }else{
            flipCameraButton.setImageResource(R.drawable.flip_camera);
            mLiveStreamingFragmentManager.switchCamera();
            FLIP_CAMERA_BUTTON_PRESSED=false;
        }
    }

    @OnClick(R.id.go_live_in_ten_button)
    public void setGoLiveInTenMinutesButtonAction(){
        // Hides the main controls and info text, then marks the pending delayed start so that back
        // asks for an abort instead of finishing the activity.
        mainButtonsLayout.setVisibility(View.INVISIBLE);
        infoTextView.setVisibility(View.INVISIBLE);
        GO_LIVE_IN_TEN_STARTED=true;
        startLiveStreamingInTenFragment.openLiveStreamingInTenFragment();
    }

    @OnClick(R.id.go_live_now_button)
    public void setGoLiveNowButtonAction(){
        // Only the first tap starts the stream. The flag stays set until endStreamCompleted runs,
        // and error() reaches it through that method.
        if(!LIVE_STREAMING_STARTED){
          mLiveStreamingFragmentManager.startInitStream();
          LIVE_STREAMING_STARTED=true;
        }
    }

    @OnClick(R.id.stop_streaming_button)
    public void setStopStreamingButtonAction(){
        if(!STOP_LIVE_STREAMING_STARTED){
          mLiveStreamingFragmentManager.startEndStream();
          STOP_LIVE_STREAMING_STARTED=true;
        }
    }

    @Override
    public void onBackPressed() {
        // Checks run in this order: live, then pending delayed start, then idle. While live, the
        // first press only arms backPressedOnce and shows a toast, and a second press within 2000
        // ms calls the stop handler, which has its own repeat guard.
        if(LIVE_STREAMING_STARTED){
            if(backPressedOnce) {
                setStopStreamingButtonAction();
            } else {
                onBackPressTwice();
            }
        }else if(GO_LIVE_IN_TEN_STARTED){
            mLiveStreamingFragmentManager.startAbortStream();
        }else{
            getActivity().finish();
        }
    }

    private void onBackPressTwice(){
        backPressedOnce=true;
        Toast.makeText(getActivity(),"Please click BACK again to stop streaming",Toast.LENGTH_SHORT).show();
        // Handler() with no argument uses the current thread's looper, here the main thread, so
        // the reset runs there after 2000 ms and touches only the flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce=false;
            }
        },2000);
    }

    @Override
    public void endStreamCompleted() {
        // Returns the screen to idle: clears the live and stop flags, shows the not-live icon and
        // every start control, and hides stop. GO_LIVE_IN_TEN_STARTED is left as it was.
        LIVE_STREAMING_STARTED=false;
        STOP_LIVE_STREAMING_STARTED=false;
        recordingIndicatorButton.setImageResource(R.drawable.icon_when_not_live);
        mainButtonsLayout.setVisibility(View.VISIBLE);
        infoTextView.setVisibility(View.VISIBLE);
        goLiveInTenMinutesButton.setVisibility(View.VISIBLE);
        goLiveNowButton.setVisibility(View.VISIBLE);
        stopStreamingButton.setVisibility(View.GONE);
        setButtonTextVisibility(View.VISIBLE, View.GONE);
    }

    @Override
    public void startStreamCompleted() {
        // Sets the live flag here as well, so it is true however the stream was started. Clearing
        // GO_LIVE_IN_TEN_STARTED moves back handling to the live branch.
        LIVE_STREAMING_STARTED=true;
        GO_LIVE_IN_TEN_STARTED=false;
        recordingIndicatorButton.setImageResource(R.drawable.icon_when_is_live);
        infoTextView.setVisibility(View.INVISIBLE);
        goLiveInTenMinutesButton.setVisibility(View.INVISIBLE);
        goLiveNowButton.setVisibility(View.INVISIBLE);
        stopStreamingButton.setVisibility(View.VISIBLE);
        setButtonTextVisibility(View.INVISIBLE, View.VISIBLE);
    }

    /** The go-live buttons' words follow those buttons, the stop button's word follows it. */
    private void setButtonTextVisibility(int goLiveVisibility, int stopVisibility) {
        // getView() is non-null only between onCreateView and onDestroyView. The labels are looked
        // up by id on each call rather than through bound fields.
        View view = getView();
        view.findViewById(R.id.go_live_in_ten_button_text).setVisibility(goLiveVisibility);
        view.findViewById(R.id.go_live_now_button_text).setVisibility(goLiveVisibility);
        view.findViewById(R.id.stop_streaming_button_text).setVisibility(stopVisibility);
    }

    @Override
    public void abortStreamCompleted() {
        // endStreamCompleted leaves the delayed-start flag alone, so it is cleared afterwards; the
        // next back press then finishes the activity.
        endStreamCompleted();
        GO_LIVE_IN_TEN_STARTED=false;
    }

    @Override
    public void error() {
     // An error drops to the idle layout but keeps GO_LIVE_IN_TEN_STARTED, so a pending delayed
     // start still makes back request an abort.
     endStreamCompleted();
    }
}
