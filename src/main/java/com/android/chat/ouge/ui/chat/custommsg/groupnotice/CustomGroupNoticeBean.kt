/*
 * Parses a join, leave or dissolve notice, and uses its content text as the row's display string.
 */
package com.android.chat.ouge.ui.chat.custommsg.groupnotice

import com.android.chat.ouge.ui.chat.custommsg.customData
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

/** IM:GroupNotice: a member joined or left, or the group was dissolved. */
class CustomGroupNoticeBean : TUIMessageBean() {
    var customGroupNoticeResult: CustomGroupNoticeResult? = null
        private set

    /**
     * Empty when the payload did not parse or the content is missing.
     */
    override fun onGetDisplayString() = customGroupNoticeResult?.data?.content ?: ""

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage?) {
        customGroupNoticeResult = customData(v2TIMMessage)
    }
}
