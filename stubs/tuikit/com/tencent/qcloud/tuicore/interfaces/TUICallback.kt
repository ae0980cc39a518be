// Stand-in for TUIKit (TUICore): result of TUILogin.login.
package com.tencent.qcloud.tuicore.interfaces

abstract class TUICallback {
    abstract fun onSuccess()
    abstract fun onError(errorCode: Int, errorMessage: String?)
}
