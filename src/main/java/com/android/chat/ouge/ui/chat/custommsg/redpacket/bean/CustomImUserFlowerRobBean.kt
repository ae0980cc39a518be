/*
 * Holds who took a private red packet or transfer, parsed from the payload, with a fixed preview
 * line for the list.
 */
package com.android.chat.ouge.ui.chat.custommsg.redpacket.bean

import com.android.chat.ouge.ui.chat.custommsg.customData
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

/** IM:User:Flower:Rob: a private red packet or transfer was taken. */
class CustomImUserFlowerRobBean : TUIMessageBean() {
    var data: CustomImUserFlowerRobResult? = null
        private set

    override fun onGetDisplayString() = "[红包已领取]"

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage?) {
        // Null when the message carries no payload.
        data = customData(v2TIMMessage)
    }
}
