// Stand-in for XXPermissions' Permission constants (com.hjq.permissions), only those the app names.
package com.hjq.permissions

object Permission {
    const val WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"
    const val READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES"
}
