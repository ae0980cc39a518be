// Stand-in for TUIKit (TIMCommon): a message as the chat page shows it.
package com.tencent.qcloud.tuikit.timcommon.bean

import com.tencent.imsdk.v2.V2TIMMessage

abstract class TUIMessageBean {
    var v2TIMMessage: V2TIMMessage? = null

    val isSelf: Boolean
        get() = v2TIMMessage?.isSelf == true

    /** Text shown for the message in the conversation list. */
    open fun onGetDisplayString(): String = ""

    open fun onProcessMessage(v2TIMMessage: V2TIMMessage?) {}
}
