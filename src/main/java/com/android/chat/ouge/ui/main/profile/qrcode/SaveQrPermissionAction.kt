/*
 * Requests permission to write storage and read media images through an interceptor, and passes
 * the result to a callback that starts the save.
 */
package com.android.chat.ouge.ui.main.profile.qrcode

import com.android.chat.ouge.util.permission.PermissionInterceptor
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

internal class SaveQrPermissionAction(private val activity: MyQrCodeActivity) : () -> Unit {

    override fun invoke() {
        // Both permissions are requested together, and the callback acts only when all of them are
        // granted.
        XXPermissions
            .with(activity)
            .permission(
                Permission.WRITE_EXTERNAL_STORAGE,
                Permission.READ_MEDIA_IMAGES,
            )
            .interceptor(PermissionInterceptor())
            .request(SaveQrPermissionCallback(activity))
    }
}
