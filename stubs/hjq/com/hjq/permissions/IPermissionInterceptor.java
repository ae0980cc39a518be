// Stand-in for XXPermissions' IPermissionInterceptor (com.hjq.permissions): sees a denial before the callback does.
package com.hjq.permissions;

import android.app.Activity;
import java.util.List;

public interface IPermissionInterceptor {

    default void deniedPermissionRequest(Activity activity, List<String> deniedPermissions,
                                         boolean doNotAskAgain, OnPermissionCallback callback) {
        callback.onDenied(deniedPermissions, doNotAskAgain);
    }
}
