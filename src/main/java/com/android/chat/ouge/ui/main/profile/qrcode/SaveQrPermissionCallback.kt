/*
 * Handles the storage permission result. When every requested permission is granted, it shows the
 * progress dialog, hides views and launches the save on the main thread. A denial falls through to
 * the interface's default handling.
 */
package com.android.chat.ouge.ui.main.profile.qrcode

import androidx.lifecycle.lifecycleScope

import com.hjq.permissions.OnPermissionCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SaveQrPermissionCallback(private val activity: MyQrCodeActivity) :
    OnPermissionCallback {

    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        // A partial grant does nothing, so no dialog is shown and no views are hidden.
        if (allGranted) {
            activity.progressDialog?.show()
            // The save action restores these views after the capture.
            activity.viewModel.setShowView(false)
            activity.lifecycleScope.launch(Dispatchers.Main) { SaveQrCodeAction(activity)(this) }
        }
    }

    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
        super.onDenied(permissions, doNotAskAgain)
    }
}
