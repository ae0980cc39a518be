package com.android.chat.ouge.util.permission

import android.app.Activity
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.toast.Toaster

/** Tells the user when a permission request is denied, then hands on to the callback. */
class PermissionInterceptor : IPermissionInterceptor {
    override fun deniedPermissionRequest(
        activity: Activity, deniedPermissions: MutableList<String>,
        doNotAskAgain: Boolean, callback: OnPermissionCallback
    ) {
        Toaster.show(if (doNotAskAgain) "权限被永久拒绝，请在系统设置中开启" else "授权失败，请允许所需权限")
        super.deniedPermissionRequest(activity, deniedPermissions, doNotAskAgain, callback)
    }
}
