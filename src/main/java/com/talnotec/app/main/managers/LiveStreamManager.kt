/*
 * Tracks one scheduled or running live stream and runs a countdown to its start, reporting
 * progress to the app through local broadcasts. getInitStreamState fetches the stream on an IO
 * thread and stores its start time and HLS URL, then either reports the stream as live or starts
 * the countdown. startCountdown broadcasts a banner command, then a minutes/seconds update on each
 * tick, and finally a live-now command. Broadcasts are sent only while a context is registered
 * through resumeCountdownIfNeeded. pauseCountdownIfNeeded cancels the timer but leaves isCounting
 * set, so a later resume restarts the countdown from the stored start time.
 */
package com.talnotec.app.main.managers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talnotec.app.data.models.authentication.AppEnvironment
import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse
import com.talnotec.app.network.ApiService
import com.talnotec.app.utility.Constants
import com.talnotec.app.utility.Utils
import java.util.concurrent.TimeUnit
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

object LiveStreamManager {

    const val TAG = "LiveStreamManager"

    /**
     * Collects the subscriptions created by getInitStreamState.
     */
    private val mCompositeSubscription = CompositeSubscription()
    private val apiService = ApiService.create()

    /**
     * Set by resumeCountdownIfNeeded and cleared by pauseCountdownIfNeeded; sendLocalBroadcast
     * drops every intent while this is null.
     */
    private var context: Context?= null

    /**
     * Start time in epoch seconds, because differenceToTimeStamp compares it against the current
     * milliseconds divided by 1000.
     */
    var streamStartTimestamp: Long = 0
    var streamURL: String? = null
    var broadcastingNow = false

    private var countDownTimer: CountDownTimer? = null

    /**
     * Stays true across a pause, which is how resumeCountdownIfNeeded knows to restart the timer.
     */
    var isCounting = false
        private set
    var countDownMinutes: Long = 0
        private set
    var countDownSeconds: Long = 0
        private set

    var appEnvironment: AppEnvironment? = null

    fun getInitStreamState(onLiveStreamMissing: () -> Unit = {}, onLiveStreamExist: (streamUrl: String) -> Unit = {}) {
        val subscription = apiService.getInitStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<AlreadyInitiatedStreamResponse> {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        onLiveStreamMissing()
                    }

                    override fun onNext(response: AlreadyInitiatedStreamResponse) {
                        if (Utils.haveLiveStream(response)) {
                            val data = response.data[0]
                            streamStartTimestamp = data.startTs

                            // A value of zero or less means the start time has passed. For
                            // example, a start of 1000 with a current time of 1005 gives -5, so
                            // the stream counts as live.
                            val isLive = LiveStreamManager.differenceToTimeStamp(streamStartTimestamp) <= 0

                            streamURL = data.hlsUrl
                            if (isLive) {
                                broadcastingNow = true

                                onLiveStreamExist(data.hlsUrl)
                            } else {
                                // The stream is scheduled but not yet playable, so the countdown
                                // runs while the caller is still told that no stream exists.
                                startCountdown()

                                onLiveStreamMissing()
                            }
                        } else {
                            // No stream came back, so the stored URL and any running countdown are
                            // cleared.
                            streamURL = null
                            stopCountdownTimer()

                            onLiveStreamMissing()
                        }
                    }
                })

        mCompositeSubscription.add(subscription)
    }

    private fun differenceToTimeStamp(timeStamp: Long): Long {
        // Returns the number of seconds from now until the timestamp; the result is negative once
        // the timestamp has passed.
        return timeStamp - System.currentTimeMillis()/1000
    }

    fun pauseCountdownIfNeeded(context: Context?) {
        // Only the context that resumed the countdown may pause it
        if (context != this.context && this.context != null) return
        // Clearing the context also stops any further local broadcasts until the next resume.
        this.context = null

        // isCounting is left true on purpose, so a later resume rebuilds the timer.
        if (isCounting) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    fun resumeCountdownIfNeeded(context: Context) {
        this.context = context

        if (isCounting) {
            // The remaining time is recomputed from streamStartTimestamp, so time spent paused is
            // still subtracted from the countdown.
            startCountdown()
        }
    }

    fun startCountdown() {
        broadcastingNow = false

        // Cancels any earlier timer so that two timers never tick at once. It also clears
        // isCounting, which the next line sets again.
        stopCountdownTimer()

        isCounting = true

        val intent = Intent()
        intent.putExtra(Constants.EXTRA_COMMAND, Constants.COMMAND_DISPLAY_BROADCAST_BANNER)
        sendLocalBroadcast(intent)

        // Converts seconds to milliseconds for CountDownTimer. For example, a start 90 s away
        // gives 90000 ms, ticking once per second.
        val diff = differenceToTimeStamp(streamStartTimestamp)*1000

        countDownTimer = object : CountDownTimer(diff, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                isCounting = true

                countDownMinutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                // Gives the seconds left over after whole minutes. For example, 125000 ms gives 2
                // minutes and 125 - 120 = 5 seconds.
                countDownSeconds = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)-
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))

                var bundle = Bundle()
                bundle.putLong("extra_minutes", countDownMinutes)
                bundle.putLong("extra_seconds", countDownSeconds)

                val intent = Intent()
                intent.putExtra("extra_service_bundle", bundle)
                intent.putExtra(Constants.EXTRA_COMMAND, Constants.COMMAND_UPDATE_COUNTDOWN)

                sendLocalBroadcast(intent)
            }

            override fun onFinish() {
                isCounting = false

                dispatchBroadcastingNow()
            }
        }.start()
    }

    private fun dispatchBroadcastingNow() {
        val intent = Intent()
        intent.putExtra(Constants.EXTRA_COMMAND, Constants.COMMAND_DISPLAY_LIVE_NOW)

        // The flag is set before the broadcast, so receivers that read broadcastingNow see true.
        broadcastingNow = true

        sendLocalBroadcast(intent)
    }

    fun stopCountdownTimer() {
        isCounting = false
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    /**
     * Resets all stream state so the next getInitStreamState starts clean.
     */
    fun liveStreamEnded() {
        broadcastingNow = false
        streamURL = null

        stopCountdownTimer()
    }

    fun sendLocalBroadcast(intent: Intent) {
        val context = context ?: return

        // Every intent shares this action, so receivers tell them apart by the EXTRA_COMMAND
        // extra.
        intent.action = Constants.BROADCAST_APPLICATION_DATA
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
