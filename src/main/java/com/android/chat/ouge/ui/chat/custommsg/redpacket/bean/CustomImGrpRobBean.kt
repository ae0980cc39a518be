package com.android.chat.ouge.ui.chat.custommsg.redpacket.bean

import com.android.chat.ouge.ui.chat.custommsg.customData
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

/** IM:GRP:Rob: a member took a share of a group red packet. */
class CustomImGrpRobBean : TUIMessageBean() {
    var data: CustomImUserFlowerRobResult? = null
        private set

    override fun onGetDisplayString() = "[红包已领取]"

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage?) {
        data = customData(v2TIMMessage)
    }
}
