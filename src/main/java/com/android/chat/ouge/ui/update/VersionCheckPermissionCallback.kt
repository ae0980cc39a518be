/*
 * Permission callback that runs the confirm action only when every requested permission is
 * granted; partial grants are ignored.
 */
package com.android.chat.ouge.ui.update

import com.hjq.permissions.OnPermissionCallback

internal class VersionCheckPermissionCallback(private val onConfirm: () -> Unit) : OnPermissionCallback {
    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
        if (allGranted) {
            this.onConfirm()
        }
    }

    /**
     * Denials defer to the interface's default handling and never reach onConfirm.
     */
    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
        super.onDenied(permissions, doNotAskAgain)
    }
}
