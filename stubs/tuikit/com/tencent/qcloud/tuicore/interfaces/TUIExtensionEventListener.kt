// Stand-in for TUIKit (TUICore): called when an extension entry is used.
package com.tencent.qcloud.tuicore.interfaces

abstract class TUIExtensionEventListener {
    open fun onClicked(param: Map<String, Any>?) {}
}
