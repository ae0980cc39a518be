// Stand-in for XXPermissions (com.hjq.permissions): checks with ContextCompat, asks through the activity's result registry.
package com.hjq.permissions

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

class XXPermissions private constructor(private val context: Context) {
    private val permissions = mutableListOf<String>()
    private var interceptor: IPermissionInterceptor = object : IPermissionInterceptor {}

    fun permission(vararg permissions: String) = apply { this.permissions += permissions }

    fun interceptor(interceptor: IPermissionInterceptor) = apply { this.interceptor = interceptor }

    /**
     * Unlike XXPermissions, whose debug builds throw when a requested permission is not declared
     * in the manifest or no activity can be found, this checks neither: without a
     * ComponentActivity it reports every ungranted permission as denied at once, with
     * doNotAskAgain false.
     */
    fun request(callback: OnPermissionCallback) {
        val denied = permissions.filterNot { isGranted(context, it) }
        var found: Context? = context
        while (found is ContextWrapper && found !is ComponentActivity) found = found.baseContext
        val activity = found as? ComponentActivity
        if (denied.isEmpty() || activity == null) return report(activity, denied, callback)
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "XXPermissions#" + requests.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            report(activity, denied.filter { result[it] != true }, callback)
        }
        launcher.launch(denied.toTypedArray())
    }

    private fun report(activity: ComponentActivity?, denied: List<String>, callback: OnPermissionCallback) {
        val granted = permissions - denied.toSet()
        if (granted.isNotEmpty()) callback.onGranted(granted.toMutableList(), denied.isEmpty())
        if (denied.isEmpty()) return
        val doNotAskAgain = activity != null &&
            denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        interceptor.deniedPermissionRequest(activity, denied.toMutableList(), doNotAskAgain, callback)
    }

    companion object {
        private val requests = AtomicInteger()

        @JvmStatic
        fun with(context: Context) = XXPermissions(context)

        // Storage permissions follow the running Android version, as the library does.
        private fun isGranted(context: Context, permission: String): Boolean = when {
            permission == Permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> true
            permission == Permission.READ_MEDIA_IMAGES && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ->
                isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
            else -> ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }
}
