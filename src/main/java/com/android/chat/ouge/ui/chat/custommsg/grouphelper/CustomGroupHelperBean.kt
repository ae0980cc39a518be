/*
 * Parses a group invitation, whose payload nests the invite one level deeper under data, and
 * builds a preview line from it.
 */
package com.android.chat.ouge.ui.chat.custommsg.grouphelper

import com.android.chat.ouge.ui.chat.custommsg.customData
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

/** IM:GroupHelper: a group invitation to agree to or ignore. */
class CustomGroupHelperBean : TUIMessageBean() {
    var invite: CustomGroupHelperInvite? = null
        private set

    /**
     * Example: inviter A, 3 users and group G give A邀请3位用户加入群聊“G”. Missing parts become empty text
     * or 0.
     */
    override fun onGetDisplayString() =
        "${invite?.username ?: ""}邀请${invite?.users?.size ?: 0}位用户加入群聊“${invite?.groupName ?: ""}”"

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage?) {
        invite = customData<CustomGroupHelperResult>(v2TIMMessage)?.data
    }
}
