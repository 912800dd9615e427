/*
 * Uploads a File, using its size as the content length. A null file gives length 0 and no stream,
 * so nothing is written and only onFinish is reported.
 */
package com.talnotec.app.main.homefeed

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class ProgressRequestBodyFile(
    private val file: File?,
    listener: UploadCallbacks,
    contentType: String
) : ProgressRequestBody(listener, contentType) {

    override fun contentLength(): Long = file?.length() ?: 0L

    override fun openStream(): InputStream? = file?.let { FileInputStream(it) }
}
