/*
 * Counts fixed-interval ticks for one track and calls onCompleted with that track's id once
 * ticksToStop ticks have elapsed. A single-thread scheduler fires every UPDATE_INTERVAL of
 * timeUnit. Each tick is posted to a Handler bound to the constructing thread's Looper, so
 * increment and onCompleted run on that thread. Starting the same track id again resumes the count
 * left by pause, while a different id resets it. After release shuts the executor down, further
 * starts schedule nothing.
 */
package com.talnotec.app.music

import android.os.Handler
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class MusicCounter(
    private val ticksToStop: Long,
    private val timeUnit: TimeUnit,
    private val onCompleted: (trackId: String) -> Unit)
{
    private val executorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var scheduleFuture: ScheduledFuture<*>? = null
    @Volatile
    private var counter = INITIAL_VALUE
    private var currentTrackId = ""
    private val handler = Handler()

    @Synchronized
    private fun scheduleStart() {
        scheduleStop()
        if (executorService.isShutdown) return
        // With zero initial delay the first tick is immediate: for ticksToStop 30 in seconds,
        // ticks land at 0 through 29 s, so completion fires about 29 s after start.
        scheduleFuture = executorService.scheduleAtFixedRate(
            { handler.post { increment() } },
            INITIAL_DELAY,
            UPDATE_INTERVAL,
            timeUnit
        )
    }

    @Synchronized
    private fun scheduleStop() {
        // cancel(false) does not interrupt a tick that is already running.
        scheduleFuture?.cancel(false)
    }

    @Synchronized
    private fun increment() {
        // Exact equality means completion fires once per run before stop resets the count, and a
        // ticksToStop of zero or less is never reached.
        counter++
        if (counter == ticksToStop) {
            onCompleted(currentTrackId)
            stop()
        }
    }

    @Synchronized
    fun start(trackId: String) {
        if (currentTrackId == trackId) {
            resume()
        } else {
            currentTrackId = trackId
            restart()
        }
    }

    @Synchronized
    private fun restart() {
        resetCounter()
        scheduleStart()
    }

    @Synchronized
    fun pause() {
        scheduleStop()
    }

    @Synchronized
    private fun resume() {
        scheduleStart()
    }

    @Synchronized
    fun stop() {
        resetCounter()
        scheduleStop()
    }

    @Synchronized
    fun release() {
        executorService.shutdown()
    }

    @Synchronized
    private fun resetCounter() {
        counter = INITIAL_VALUE
    }

    companion object {
        const val INITIAL_DELAY = 0L
        const val INITIAL_VALUE = 0L
        const val UPDATE_INTERVAL = 1L
    }
}
