/*
 * Shows a song title, a play/pause button with a text label, and a seek bar with elapsed time, and
 * reports user actions through Callback. The owner pushes playback state in through play, pause,
 * updateProgress and setMaxDuration. While playing or in the initial state, a single-thread
 * scheduler ticks every second, first after 100 ms, and posts each tick to the main thread, where
 * it asks the SeekBarUpdater for fresh data. Dragging the seek bar suspends the ticks, and
 * releasing it reports the position through onSeekTo and restarts them. Detaching shuts the
 * scheduler down, so ticks cannot restart for this instance.
 */
package com.talnotec.app.music.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.IntDef
import com.talnotec.app.R
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class MusicPlaybackView : FrameLayout, SeekBar.OnSeekBarChangeListener {

    private lateinit var playPause: ImageView
    private lateinit var songTitle: TextView
    private lateinit var songProgressTime: TextView
    private lateinit var progressSeek: SeekBar

    private var callback: Callback? = null
    private var seekBarUpdater: SeekBarUpdater? = null

    @State
    private var currentState = STATE_NONE
    /**
     * Moves each tick from the executor thread onto the main thread, so onUpdateRequired always
     * runs on the UI thread.
     */
    private val seekUpdateHandler = Handler(Looper.getMainLooper())
    /**
     * One scheduler per view; it is shut down in onDetachedFromWindow and never recreated.
     */
    private val executorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Handle of the repeating tick; startSeekBar cancels it before scheduling a new one, so at
     * most one tick schedule is active.
     */
    private var scheduleFuture: ScheduledFuture<*>? = null
    private val updateProgressBarTask: Runnable = Runnable { updateProgressBar() }

    private var previousPosition: Long = 0

    constructor(context: Context) : super(context) {
        initLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initLayout(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initLayout(context)
    }

    private fun initLayout(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.media_player_layout, this, true)
        initViews(view)
        // Applying STATE_NONE here starts the tick timer and shows the play icon before any
        // playback state arrives.
        updateByState(STATE_NONE)
    }

    private fun initViews(view: View) {
        playPause = view.findViewById(R.id.music_player_play_button)
        songTitle = view.findViewById(R.id.music_player_song_title_text_view)
        songProgressTime = view.findViewById(R.id.music_player_song_duration_text_view)
        progressSeek = view.findViewById(R.id.music_player_seek_bar)
        progressSeek.setOnSeekBarChangeListener(this)
        playPause.setOnClickListener {
            onPlayPauseClick()
        }
    }

    /**
     * In STATE_NONE a tap does nothing; the icon and state change only when the owner later calls
     * play or pause.
     */
    private fun onPlayPauseClick() {
        when (currentState) {
            STATE_PLAYING -> callback?.onPause()
            STATE_STOPPED -> callback?.onPlay()
        }
    }

    val progress: Int
        get() = progressSeek.progress

    /**
     * Seek bar values are read as milliseconds, since onProgressChanged divides them by
     * MILLISECONDS_RATIO.
     */
    fun setMaxDuration(duration: Int) {
        progressSeek.max = duration
    }

    fun play(currentPosition: Long) {
        previousPosition = currentPosition
        updateByState(STATE_PLAYING)
        // State is applied before progress; setting progress fires onProgressChanged, which
        // refreshes the time text.
        progressSeek.progress = currentPosition.toInt()
    }

    fun pause(currentPosition: Long) {
        previousPosition = currentPosition
        updateByState(STATE_STOPPED)
        progressSeek.progress = currentPosition.toInt()
    }

    fun updateProgress(currentPosition: Long, lastUpdateTime: Long, speed: Float) {
        // Extrapolate the shown position from the time elapsed since the last playback update
        previousPosition = currentPosition + (((SystemClock.elapsedRealtime() - lastUpdateTime).toInt()) * speed).toLong()

        progressSeek.progress = previousPosition.toInt()
        // previousPosition ends holding the reported position, not the extrapolated one shown on
        // the bar.
        previousPosition = currentPosition
    }

    fun setSongTitle(title: CharSequence?) {
        songTitle.text = title
    }

    fun setUpdateCallback(callback: SeekBarUpdater) {
        this.seekBarUpdater = callback
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    private fun updateByState(@State newState: Int) {
        when (newState) {
            STATE_PLAYING -> setPlayingState()
            STATE_STOPPED -> setStoppedState()
            STATE_NONE -> setNoneState()
            else -> return
        }
    }

    /**
     * No early return here, so re-applying STATE_NONE restarts the tick timer.
     */
    private fun setNoneState() {
        startSeekBar()
        setPlayPauseImage(R.drawable.play_button_music)
        currentState = STATE_NONE

    }

    private fun setPlayingState() {
        // Repeated play calls keep the running timer instead of resetting its phase.
        if (currentState == STATE_PLAYING) return
        startSeekBar()
        setPlayPauseImage(R.drawable.pause_button)
        currentState = STATE_PLAYING
    }

    private fun setStoppedState() {
        // Repeated pause calls are ignored; the first one cancels the ticks.
        if (currentState == STATE_STOPPED) return
        stopSeekBar()
        setPlayPauseImage(R.drawable.play_button_music)
        currentState = STATE_STOPPED
    }

    /**
     * After shutdown the method only cancels and returns. With the constants below, ticks fire at
     * 100, 1100, 2100 ms and so on.
     */
    private fun startSeekBar() {
        stopSeekBar()
        if (executorService.isShutdown) {
            return
        }
        scheduleFuture = executorService.scheduleAtFixedRate(
            { seekUpdateHandler.post(updateProgressBarTask) },
            PROGRESS_UPDATE_INITIAL_INTERVAL,
            PROGRESS_UPDATE_INTERVAL,
            TimeUnit.MILLISECONDS
        )
    }

    private fun updateProgressBar() {
        seekBarUpdater?.onUpdateRequired()
    }

    private fun stopSeekBar() {
        scheduleFuture?.cancel(false)
    }

    private fun setPlayPauseImage(imageId: Int) {
        playPause.setImageResource(imageId)
        // The label follows the icon: the pause drawable gets the pause text, and any other
        // drawable gets the play text.
        val word = if (imageId == R.drawable.pause_button) R.string.pause else R.string.play
        findViewById<TextView>(R.id.music_player_play_button_text).setText(word)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // shutdownNow drops pending ticks; later startSeekBar calls return early, so a re-attached
        // view gets no more update requests.
        executorService.shutdownNow()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Milliseconds become whole seconds, e.g. 125000 gives 125, formatted as 2:05. Both user
        // drags and programmatic changes trigger this.
        songProgressTime.text = DateUtils.formatElapsedTime(progress / MILLISECONDS_RATIO)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // No update requests arrive while the user is dragging the thumb.
        stopSeekBar()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Reports the released thumb position in seek bar units, then resumes ticking.
        callback?.onSeekTo(progressSeek.progress.toLong())
        startSeekBar()
    }

    @IntDef(STATE_PLAYING, STATE_STOPPED, STATE_NONE)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class State

    /**
     * Invoked on the main thread at each tick while the timer runs.
     */
    fun interface SeekBarUpdater {
        fun onUpdateRequired()
    }

    /**
     * Receives user intents from the button and seek bar; the view does not change its own state
     * in response.
     */
    interface Callback {
        fun onPause()
        fun onPlay()
        fun onSeekTo(position: Long)
    }

    companion object {
        const val STATE_PLAYING = 0
        const val STATE_STOPPED = 1
        /**
         * Negative so that it differs from both playback states.
         */
        const val STATE_NONE = -1
        const val PROGRESS_UPDATE_INTERVAL = 1000L
        const val PROGRESS_UPDATE_INITIAL_INTERVAL = 100L
        const val MILLISECONDS_RATIO = 1000L
    }
}
