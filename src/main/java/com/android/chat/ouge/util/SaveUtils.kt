/*
 * Saves a bitmap as a PNG into the shared image collection through MediaStore.
 */
package com.android.chat.ouge.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore

object SaveUtils {
    /** Saves [bitmap] as a PNG in the device's picture album; true when written. */
    fun saveBitmapToAlbum(context: Context, bitmap: Bitmap): Boolean = try {
        val values = ContentValues().apply {
            // The name comes from the current time in milliseconds.
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // Returns true only when insert gives a Uri, the stream opens and compress reports
        // success. use closes the stream, and any exception returns false.
        uri != null && context.contentResolver.openOutputStream(uri)
            ?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } == true
    } catch (e: Exception) {
        false
    }
}
