/*
 * Shows a ten-minute countdown before a broadcast and reports back to the hosting activity, which
 * must implement GoLiveInTenManager. Once the activity exists, startCountdown asks the manager to
 * initiate the stream. It then starts a timer that redraws the remaining time every second and
 * refreshes the network indicator. When the timer ends, the fragment removes itself and then tells
 * the manager the countdown finished. The abort button and the back key both lead to the manager's
 * abort dialog, and the timer is cancelled when the fragment is destroyed.
 */
package com.talnotec.app.main.livestream.artist.goliveinten;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.main.livestream.artist.interfaces.OnBackPressedListener;

import java.util.concurrent.TimeUnit;

public class GoLiveInTenFragment extends Fragment implements OnBackPressedListener {

    /**
     * 10 × 60 × 1000 = 600000 ms for the whole countdown; ticks arrive every 1000 ms.
     */
    private static final long tenMinutesInMs= 10 * 60 * 1000;
    private static final int onTickInterval= 1000;

    @BindView(R.id.live_streaming_count_down_text_View)
    TextView countDownTextView;

    @BindView(R.id.live_streaming_error_icon_layout)
    RelativeLayout networkErrorAlert;

    @BindView(R.id.live_stream_notification_text_view)
    TextView infoTextView;

    @BindView(R.id.live_streaming_abort_button)
    ImageView abortBroadcastButton;

    @BindView(R.id.live_streaming_main_layout)
    RelativeLayout mainLayout;

    private GoLiveInTenManager mGoLiveInTenManager;

    private CountDownTimer countDownTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_go_live_in_ten_minutes,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity does not implement
        // GoLiveInTenManager, and it must be set before startCountdown uses it.
        mGoLiveInTenManager=(GoLiveInTenManager)getActivity();
        startCountdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    private void startCountdown(){

        mGoLiveInTenManager.initiateGoLiveInTenStream();
        countDownTimer=new CountDownTimer(tenMinutesInMs, onTickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows minutes:seconds with zero-padded seconds by subtracting the whole minutes
                // from the total seconds. For example, 125000 ms gives 2 minutes and 125 − 120 = 5
                // seconds, shown as "2:05".
                countDownTextView.setText("" + String.format("%d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)-
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                // The indicator is re-checked on every tick, so it reflects a connectivity change
                // within about one second.
                checkNetworkStatus();
            }

            @Override
            public void onFinish() {
                // The removal is queued before the manager is notified, so the manager's next step
                // does not run with this countdown still pending removal.
                removeCurrentFragment();
                mGoLiveInTenManager.countDownFinished();
            }
        }.start();
    }

    /**
     * Relies on the fragment having been added under the tag "GoLiveInTen".
     * commitAllowingStateLoss lets the removal go through even when the timer ends after the
     * activity has saved its state, where commit() would throw.
     */
    private void removeCurrentFragment(){
        FragmentTransaction transaction=getFragmentManager().beginTransaction();
        transaction.remove(getFragmentManager().findFragmentByTag("GoLiveInTen"));
        transaction.commitAllowingStateLoss();
    }


    /**
     * INVISIBLE rather than GONE keeps each view's space, so the layout does not shift when the
     * info text and the error alert swap.
     */
    private void checkNetworkStatus(){
        if (!isNetworkAvailable()){
            infoTextView.setVisibility(View.INVISIBLE);
            networkErrorAlert.setVisibility(View.VISIBLE);
        } else {
            infoTextView.setVisibility(View.VISIBLE);
            networkErrorAlert.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @OnClick(R.id.live_streaming_abort_button)
    public void setAbortBroadcastButtonAction(){
        mGoLiveInTenManager.openAbortStreamDialog(mainLayout);
    }

    @Override
    public void onBackPressed() {
        // Only the first back press while the layout is shown hides it and opens the dialog; later
        // presses do nothing until the layout is visible again. The abort button opens the same
        // dialog without hiding the layout.
        if (mainLayout.getVisibility()==View.VISIBLE){
            mainLayout.setVisibility(View.GONE);
            mGoLiveInTenManager.openAbortStreamDialog(mainLayout);
        }
    }
}
