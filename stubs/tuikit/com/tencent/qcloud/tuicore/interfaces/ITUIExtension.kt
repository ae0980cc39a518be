// Stand-in for TUIKit (TUICore): an extension registered with TUICore.registerExtension.
package com.tencent.qcloud.tuicore.interfaces

interface ITUIExtension {
    fun onGetExtension(extensionID: String, param: Map<String, Any>?): List<TUIExtensionInfo>?
}
