/*
 * Captures the activity's content view as a bitmap after a short pause and saves it to the album.
 * It then shows a success or failure toast, restores the hidden views and dismisses the progress
 * dialog.
 */
package com.android.chat.ouge.ui.main.profile.qrcode

import com.android.chat.ouge.util.SaveUtils
import com.hjq.toast.Toaster

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SaveQrCodeAction(private val activity: MyQrCodeActivity) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Let the hidden views disappear before the content is captured
        delay(200)
        // The content view must be set before this runs; a null value throws here.
        val bitmap = activity.getBitmap(activity.contentView!!)
        val imageViewSaveSuccess = SaveUtils.saveBitmapToAlbum(activity, bitmap)
        if (imageViewSaveSuccess) {
            Toaster.show("保存成功")
        } else {
            Toaster.show("保存失败")
        }
        // Runs on both outcomes, so the views hidden before the capture always come back.
        activity.viewModel.setShowView(true)
        activity.progressDialog?.dismiss()
    }
}
