/*
 * Copies a picked content URI into a "newpost" folder under the app cache, clears that cache,
 * measures content size in whole megabytes, and keeps a running trail of visited screens in
 * persisted preferences. copyFileToCache reads through a file descriptor and names the copy with
 * getFileName. It returns null rather than write a file whose name would resolve outside the
 * folder. deleteNewPostCache removes the same folder plus a "compressor" one. logScreen and
 * getScreenLog share the "screenLog" preference key.
 */
package com.talnotec.app.utility

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.util.Log
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.google.api.client.util.IOUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import kotlin.io.deleteRecursively
import kotlin.math.roundToInt

class Utilities {

    companion object {

        // Make a local copy of the file in the cache and return a file URI for it.

        @JvmStatic
        fun copyFileToCache(
            context: Context,
            fileUri: Uri
        ): Uri? {
            // A null descriptor ends the copy before any folder or file is created.
            val parcelFileDescriptor: ParcelFileDescriptor = context.contentResolver.openFileDescriptor(fileUri, "r", null) ?: return null
            val fileDescriptor = parcelFileDescriptor.fileDescriptor

            val inputStream = FileInputStream(fileDescriptor)

            // Java's File(parent, child) joins the child onto cacheDir even with its leading
            // slash, giving the same path that deleteNewPostCache removes.
            val outputDirectory = File(context.cacheDir, "/newpost/")
            outputDirectory.mkdirs()

            val fileName: String? = getFileName(context.contentResolver, fileUri)
            // The name comes from the content provider, so it may contain path parts; an existing
            // file with the same name is overwritten by FileOutputStream.
            val outputFile = File(outputDirectory, fileName)
            // For example, a display name of "../x" canonicalises to cache/x, which fails the
            // prefix test, so the descriptor is closed and null returned.
            if (!isInsideDirectory(outputDirectory, outputFile)) {
                parcelFileDescriptor.close()
                return null
            }
            val outputStream = FileOutputStream(outputFile)
            try {
                IOUtils.copy(inputStream, outputStream)
            } catch (e: IOException) {
                // The finally block still closes both streams, and any partly written file stays
                // in the folder until deleteNewPostCache runs.
                return null
            } finally {
                outputStream.close()
                parcelFileDescriptor.close()
            }

            return Uri.fromFile(outputFile)
        }

        private fun isInsideDirectory(directory: File, file: File): Boolean {
            // The trailing separator stops a sibling such as cache/newpost2/a from passing a
            // prefix test against cache/newpost.
            val directoryPath = directory.canonicalPath + File.separator
            return file.canonicalPath.startsWith(directoryPath)
        }

        @JvmStatic
        fun deleteNewPostCache(context: Context) {
            File(context.cacheDir, "/newpost/").deleteRecursively()
            File(context.cacheDir, "/compressor/").deleteRecursively()
        }

        /**
         * Tries three sources in order: the provider's DISPLAY_NAME for content URIs, then the
         * last path segment, then the current time in milliseconds.
         */
        private fun getFileName(resolver: ContentResolver, uri: Uri): String {
            var result: String? = null
            if (uri.scheme == "content") {
                try {
                    val cursor = resolver.query(uri, null, null, null, null)
                    // use closes the cursor on every path, including when query returned null.
                    cursor.use { c ->
                        if (c != null && c.moveToFirst()) {
                            result = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    Log.w("Utilities", "getFileName: Failed to get cursor.", e)
                }
            }
            if (result == null) {
                result = uri.path
                // For a path "/a/b/photo.jpg", cut is 4 and the result is "photo.jpg"; a path with
                // no slash is kept whole.
                val cut = result?.lastIndexOf('/') ?: -1
                if (cut != -1 && result != null) {
                    result = result!!.substring(cut + 1)
                }
            }
            return result ?: Date().time.toString()
        }

        @JvmStatic
        fun getFileSizeInMB(context: Context?, fileUri: Uri): Int {
            // -1 is returned only when context is null or opening throws; a null descriptor yields
            // 0.
            var fileSize = -1
            if (context != null) {
                try {
                    val fileDescriptor = context.contentResolver.openAssetFileDescriptor(fileUri, "r")
                    // Bytes are divided as floats and rounded half up: 1,572,864 bytes is 1.5 and
                    // gives 2, while 400,000 bytes gives 0.
                    fileSize = ((fileDescriptor?.length ?: 0L) / 1024f / 1024).roundToInt()
                    fileDescriptor?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return fileSize
        }

        @JvmStatic
        fun logScreen(context: Context) {
            var screenLog = PersistedPreferences.getInstance().getStringValue(context, "screenLog", "")
            // The separator is added only after an existing non-blank trail, so the first screen
            // has no leading " | ".
            if (screenLog.isNotBlank()) {
                screenLog += " | "
            }

            val className = context.javaClass.simpleName
            // Every "Activity" substring is dropped, so after MainActivity and PostActivity the
            // trail reads "Main | Post"; a non-activity context keeps its full class name.
            screenLog += className.replace("Activity", "")
            PersistedPreferences.getInstance().persistString(context, "screenLog", screenLog)

            Log.w("Utilities", "logScreen: Screens: $screenLog")
        }

        @JvmStatic
        fun getScreenLog(context: Context): String = PersistedPreferences.getInstance().getStringValue(context, "screenLog", "")
    }
}
