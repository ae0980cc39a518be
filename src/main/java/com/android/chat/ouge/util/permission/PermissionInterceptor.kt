package com.android.chat.ouge.util.permission

import com.hjq.permissions.IPermissionInterceptor

/** Permission request interceptor of the app; keeps the library's default request flow. */
class PermissionInterceptor : IPermissionInterceptor
