/*
 * Subclasses supply the content length and the input stream. writeTo copies the stream into the
 * request sink in buffer-sized chunks. After each chunk it posts the running percentage through a
 * main-looper Handler, and at the end it posts either finish or error.
 */
package com.talnotec.app.main.homefeed

import android.os.Handler
import android.os.Looper
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.InputStream

/**
 * A multipart file body that reports the upload progress (in percent) to its [UploadCallbacks] on the main thread.
 */
abstract class ProgressRequestBody(
    private val listener: UploadCallbacks,
    private val contentType: String
) : RequestBody() {

    interface UploadCallbacks {
        fun onProgressUpdate(percentage: Int, length: Int)
        fun onError(e: Exception)
        fun onFinish(length: Int)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    protected abstract fun openStream(): InputStream?

    override fun contentType(): MediaType? = MediaType.parse(contentType)

    override fun writeTo(sink: BufferedSink) {
        val length = contentLength()
        try {
            // A null stream writes nothing, but onFinish is still posted.
            openStream()?.use { input ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var uploaded = 0L
                var read = input.read(buffer)
                while (read != -1) {
                    sink.write(buffer, 0, read)
                    uploaded += read
                    if (length > 0) {
                        // Progress is uploaded bytes times 100, divided by the length; for
                        // example, 3000 of 12000 bytes gives 25. The product is computed as a
                        // Long, so large files do not overflow an Int. A length of 0 or -1 skips
                        // progress updates.
                        val percentage = (uploaded * MAX_PROGRESS / length).toInt()
                        // The second argument is always 100, not the byte count.
                        mainHandler.post { listener.onProgressUpdate(percentage, MAX_PROGRESS) }
                    }
                    read = input.read(buffer)
                }
            }
            mainHandler.post { listener.onFinish(MAX_PROGRESS) }
        } catch (e: Exception) {
            mainHandler.post { listener.onError(e) }
            // Rethrows after posting onError so that OkHttp still sees the request fail.
            throw e
        }
    }

    companion object {
        private const val MAX_PROGRESS = 100
    }
}
