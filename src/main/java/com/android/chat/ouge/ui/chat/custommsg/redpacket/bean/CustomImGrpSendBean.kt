/*
 * Holds a parsed group red packet, whose id is what robRedPacket posts when it is tapped. The list
 * shows a fixed preview.
 */
package com.android.chat.ouge.ui.chat.custommsg.redpacket.bean

import com.android.chat.ouge.ui.chat.custommsg.customData
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

/** IM:GRP:Send: a group red packet. */
class CustomImGrpSendBean : TUIMessageBean() {
    var customGrpSendResult: CustomGrpSendResult? = null
        private set

    override fun onGetDisplayString() = "[红包]"

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage?) {
        // Stays null when the payload is missing, and a tap then sends nothing.
        customGrpSendResult = customData(v2TIMMessage)
    }
}
