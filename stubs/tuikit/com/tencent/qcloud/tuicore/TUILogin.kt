// Stand-in for TUIKit (TUICore): signs in through the IM SDK.
package com.tencent.qcloud.tuicore

import android.content.Context
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.interfaces.TUICallback

object TUILogin {
    /** The SDKAppID is ignored: the IM server serves one app. */
    @JvmStatic
    fun login(context: Context, sdkAppId: Int, userId: String, userSig: String, callback: TUICallback?) {
        V2TIMManager.getInstance().login(userId, userSig, object : V2TIMCallback {
            override fun onSuccess() {
                callback?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                callback?.onError(code, desc)
            }
        })
    }
}
