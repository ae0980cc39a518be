/*
 * Holds a parsed private red packet or transfer. Its id feeds robRedPacket, and its effect chooses
 * the preview text.
 */
package com.android.chat.ouge.ui.chat.custommsg.redpacket.bean

import com.android.chat.ouge.ui.chat.custommsg.customData
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

/** IM:User:Flower:Send: a private red packet, or a transfer when effect is 2. */
class CustomPrivateSendBean : TUIMessageBean() {
    var customPrivateSendResult: CustomPrivateSendResult? = null
        private set

    /**
     * Only effect 2 previews as a transfer. Any other value, or a missing payload, previews as a
     * red packet.
     */
    override fun onGetDisplayString() = if (customPrivateSendResult?.effect == 2) "[转账]" else "[红包]"

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage?) {
        customPrivateSendResult = customData(v2TIMMessage)
    }
}
