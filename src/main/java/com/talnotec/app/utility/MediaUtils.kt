/*
 * Draws text into a square bitmap and makes media smaller before upload: images are recompressed
 * to JPEG and videos are transcoded to an MP4, each on a GlobalScope coroutine that reports
 * through a CompressionCallback. The running image job and the video future are kept in
 * object-level fields so that cancelCompressionJobs can stop them. Each new call overwrites its
 * field, so only the latest task of each kind can be cancelled.
 */
package com.talnotec.app.utility

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import androidx.core.net.toFile
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.navigation.NavigationDrawerFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.TranscoderListener
import com.otaliastudios.transcoder.sink.DefaultDataSink
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.size
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import kotlin.io.nameWithoutExtension
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object MediaUtils {

    /**
     * The bitmap's side is the larger of the text width and the line height, so text measuring
     * 120x30 gives a 120x120 bitmap with the line drawn along its top.
     */
    fun textAsBitmap(text: String, textSize: Float, textColor: Int): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = textSize
        paint.color = textColor
        paint.textAlign = Paint.Align.LEFT
        val baseline = -paint.ascent() // ascent() is negative
        val width = (paint.measureText(text) + 0.0f).roundToInt() // round
        val height = (baseline + paint.descent() + 0.0f).roundToInt()
        val image = Bitmap.createBitmap(
            if (width > height) width else height,
            if (width > height) width else height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(image)
        // Centers the text horizontally: for width 20 and height 40 the side is 40, and x is 20 -
        // 10 = 10.
        canvas.drawText(text, (if (width > height) width else height) / 2f - width / 2f, baseline, paint)
        return image
    }

    private var imageCompressionTask: Job? = null
    internal var videoTranscodingTask: Future<Void>? = null

    fun compressImageFile(
        context: Context,
        file: Uri,
        requestCode: Int,
        callback: CompressionCallback
    ){
        // No dispatcher is given, so compression runs on Dispatchers.Default. The callback is then
        // posted to the main thread from a child coroutine, so cancelling the job before that
        // point means no callback is made.
        imageCompressionTask = GlobalScope.launch {
            val compressedImageFile = Compressor.compress(context, file.toFile()) {
                format(Bitmap.CompressFormat.JPEG)
                size(31_457_280) // 31_457_280 == 30 MB
            }
            TalnoTecLogger.d(
                NavigationDrawerFragment.TAG,
                "compressImageFile: Image Compression finished!"
            )
            launch(Dispatchers.Main){
                callback.onCompressionCompleted(Uri.fromFile(compressedImageFile), requestCode)
            }
        }
    }

    fun compressVideo(
        context: Context,
        sourceFile: Uri,
        requestCode: Int,
        callback: CompressionCallback
    ){
        GlobalScope.launch {
            // toFile needs a file-scheme Uri; a source named "clip.mov" gives
            // "clip_compressed.mp4" in the same folder.
            val outputFileName = "${sourceFile.toFile().nameWithoutExtension}_compressed.mp4"
            val outputFile = File(sourceFile.toFile().parent, outputFileName)

            val dataSink = DefaultDataSink(outputFile.absolutePath)
            val videoStrategy = DefaultVideoStrategy.atMost(480,640).build()
            var oldProgress = 0
            // Starts true so the first progress call never checks the size. sizeExceeded lets
            // onTranscodeCanceled tell a size cutoff apart from a user cancel.
            var skipSizeValidation = true
            var sizeExceeded = false

            // transcode returns a Future, which is stored so that cancelCompressionJobs and the
            // size check can stop it.
            videoTranscodingTask = Transcoder.into(dataSink)
                .addDataSource(context, sourceFile)
                .setVideoTrackStrategy(videoStrategy)
                .setListener(object : TranscoderListener {

                    override fun onTranscodeProgress(progress: Double) {
                        // Turns the 0-to-1 fraction into a whole percent; for example, 0.237
                        // becomes 23.
                        val normalizedProgress = (progress * 100).toInt()

                        // The flag set at the end of one call controls the next call. The file is
                        // therefore measured on the call after the percent changes, and only when
                        // the current percent is a multiple of 5.
                        if(!skipSizeValidation &&
                            normalizedProgress % 5 == 0) {
                            val videoFileSize: Long = Utilities.getFileSizeInMB(context, Uri.fromFile(outputFile)).toLong()
                            if (videoFileSize > Constants.MAX_UPLOAD_FILE_SIZE) {
                                // Over the limit, the untouched source is handed back, the
                                // transcode is cancelled, and the progress update is skipped.
                                callback.onCompressionCompleted(sourceFile, requestCode)
                                sizeExceeded = true
                                videoTranscodingTask?.cancel(true)
                                return
                            }
                        }
                        // Only validate the size once per new progress value
                        skipSizeValidation = oldProgress == normalizedProgress
                        oldProgress = normalizedProgress
                        callback.onTranscodingProgress(normalizedProgress)
                    }

                    override fun onTranscodeCompleted(successCode: Int) {
                        callback.onCompressionCompleted(Uri.fromFile(outputFile), requestCode)
                    }

                    override fun onTranscodeCanceled() {
                        if (!sizeExceeded) callback.onTranscodingCancelled()
                    }

                    override fun onTranscodeFailed(exception: Throwable) {
                        FirebaseCrashlytics.getInstance().recordException(exception)
                        TalnoTecLogger.e(
                            NavigationDrawerFragment.TAG,
                            "onTranscodeFailed: ", exception
                        )
                        // After the failure is logged, the original source is returned so the
                        // caller can still go on.
                        callback.onCompressionCompleted(sourceFile, requestCode)
                    }
                })
                .transcode()
        }
    }
    /**
     * Cancels the tasks started most recently; the video future is interrupted.
     */
    fun cancelCompressionJobs(){
        imageCompressionTask?.cancel(CancellationException("Image compression cancelled by the user."))
        videoTranscodingTask?.cancel(true)
    }
}
