/*
 * Opens the picture-selector gallery with an image engine that loads previews through Coil.
 * openAlbum passes the chosen media type and selection limit, and routes both outcomes, a result
 * list or a cancel, into one callback.
 */
package com.android.chat.ouge.ext

import android.content.Context
import android.widget.ImageView
import coil.load
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/** Opens the album picker; [callback] gets the picked items, or null when cancelled. */
fun openAlbum(context: Context, mimeType: Int, maxSelectNum: Int = 1, callback: (List<LocalMedia>?) -> Unit) {
    PictureSelector.create(context)
        .openGallery(mimeType)
        .setMaxSelectNum(maxSelectNum)
        .setImageEngine(CoilImageEngine)
        .forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>?) = callback(result)
            // A cancel reaches the callback as null, so callers tell it apart from a result by
            // null.
            override fun onCancel() = callback(null)
        })
}

/**
 * Every load goes through Coil's ImageView.load. Album covers and grid cells reuse the plain
 * loader, and the sized variant limits the request to maxWidth by maxHeight.
 */
private object CoilImageEngine : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        imageView.load(url)
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        imageView.load(url) { size(maxWidth, maxHeight) }
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

    /**
     * Pause and resume do nothing, so loads keep running while the grid scrolls.
     */
    override fun pauseRequests(context: Context) {}

    override fun resumeRequests(context: Context) {}
}
