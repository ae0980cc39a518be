package com.android.chat.ouge.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import rxhttp.wrapper.callback.OutputStreamFactory
import java.io.File
import java.io.OutputStream

/**
 * Writes a download into the public Downloads collection (Android 10+) or, below that, into the
 * app's own download folder; the result is the file's Uri.
 */
class Android10DownloadFactory(
    private val context: Context,
    private val fileName: String
) : OutputStreamFactory<Uri>() {

    override fun create(): Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }
        context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)!!
    } else {
        Uri.fromFile(File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName))
    }

    override fun openOutputStream(target: Uri): OutputStream = context.contentResolver.openOutputStream(target)!!
}
