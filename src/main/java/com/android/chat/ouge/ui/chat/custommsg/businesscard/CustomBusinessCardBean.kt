/*
 * Holds a shared user card parsed from a custom message, and shows a fixed preview string in the
 * chat list.
 */
package com.android.chat.ouge.ui.chat.custommsg.businesscard

import com.android.chat.ouge.ui.chat.custommsg.customData
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

/** IM:Friend:Card: a shared user card. */
class CustomBusinessCardBean : TUIMessageBean() {
    var data: CustomBusinessCardResult? = null
        private set

    override fun onGetDisplayString() = "[个人名片]"

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage?) {
        // Stays null when the message has no custom payload or no data.
        data = customData(v2TIMMessage)
    }
}
