/*
 * Uploads the content behind a Uri, read through the application's ContentResolver. A null Uri
 * gives length 0 and no stream.
 */
package com.talnotec.app.main.homefeed

import android.content.ContentResolver
import android.net.Uri
import com.talnotec.app.TalnoTecApp
import java.io.File
import java.io.InputStream

class ProgressRequestBodyStream(
    private val uri: Uri?,
    listener: UploadCallbacks,
    contentType: String
) : ProgressRequestBody(listener, contentType) {

    override fun contentLength(): Long = when {
        uri == null -> 0L
        // A file: Uri is measured on disk. Other schemes ask the resolver for an asset descriptor
        // and give -1 when none is returned, which makes the body skip progress updates.
        uri.scheme == ContentResolver.SCHEME_FILE -> File(uri.path ?: "").length()
        else -> TalnoTecApp.getInstance().contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
    }

    override fun openStream(): InputStream? = uri?.let { TalnoTecApp.getInstance().contentResolver.openInputStream(it) }
}
