/*
 * Overrides the tap on the TUIKit conversation list. Group conversations open through
 * TuiManagerUtil.startGroup, and other conversations open the one-to-one chat with the extras it
 * reads.
 */
package com.android.chat.ouge.ui.chat.chat

import android.os.Bundle
import com.android.chat.ouge.ui.chat.TuiManagerUtil
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tuikit.tuiconversation.classicui.page.TUIConversationFragment

/** The conversation list of the messages tab; a tap opens the chat. */
class CustomTUIConversationFragment : TUIConversationFragment() {
    override fun onConversationClick(conversation: V2TIMConversation) {
        if (conversation.type == V2TIMConversation.V2TIM_GROUP) {
            // A null name or face URL becomes an empty string before reaching startGroup.
            TuiManagerUtil.startGroup(requireContext(), conversation.groupID, conversation.showName ?: "", conversation.faceUrl ?: "")
        } else {
            // Extras for the one-to-one chat: C2C type, the peer's user id as chatId, and the
            // shown name.
            val bundle = Bundle()
            bundle.putInt("chatType", V2TIMConversation.V2TIM_C2C)
            bundle.putString("chatId", conversation.userID)
            bundle.putString("chatName", conversation.showName)
            CustomTUIC2CChatActivity.launch(requireContext(), bundle)
        }
    }
}
