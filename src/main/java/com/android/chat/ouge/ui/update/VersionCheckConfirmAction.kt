/*
 * Adapts a confirm callback into a function object that first requests write-storage permission
 * through XXPermissions, then passes the callback to VersionCheckPermissionCallback, which decides
 * whether it runs.
 */
package com.android.chat.ouge.ui.update

import android.Manifest
import android.content.Context
import com.android.chat.ouge.util.permission.PermissionInterceptor
import com.hjq.permissions.XXPermissions

internal class VersionCheckConfirmAction(
    private val context: Context,
    private val onConfirm: () -> Unit
)  : () -> Unit {
    override fun invoke() {
        // 需要存储写入权限后才执行确认操作
        XXPermissions.with(context)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .interceptor(PermissionInterceptor())
            .request(VersionCheckPermissionCallback(onConfirm))
    }
}
