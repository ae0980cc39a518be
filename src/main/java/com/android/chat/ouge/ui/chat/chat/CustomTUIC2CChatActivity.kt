/*
 * Extends the TUIKit one-to-one chat so a tapped message goes to robRedPacket, as in the group
 * chat. launch() starts it with the caller's bundle of chat extras unchanged.
 */
package com.android.chat.ouge.ui.chat.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity

/** The one-to-one chat; extras chatType 1, chatId (the peer's user id), chatName. */
class CustomTUIC2CChatActivity : TUIC2CChatActivity() {
    override fun onMessageClicked(bean: TUIMessageBean) = robRedPacket(bean)

    companion object {
        fun launch(context: Context, bundle: Bundle) {
            context.startActivity(Intent(context, CustomTUIC2CChatActivity::class.java).putExtras(bundle))
        }
    }
}
