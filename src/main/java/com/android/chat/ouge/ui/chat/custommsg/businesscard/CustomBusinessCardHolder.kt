/*
 * Binds a custom business-card chat message to a chat list row by rendering the card and its
 * payload with Compose inside the row's ComposeView.
 */
package com.android.chat.ouge.ui.chat.custommsg.businesscard

import android.view.View
import androidx.compose.ui.platform.ComposeView
import com.android.chat.ouge.R
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder

class CustomBusinessCardHolder(val view : View) : MessageContentHolder<CustomBusinessCardBean>(view) {
    /**
     * Looked up once, when the holder is built; stays null if the row has no compose_view, and
     * then nothing renders.
     */
    private var composeView: ComposeView? = itemView?.findViewById(R.id.compose_view)

    override fun getVariableLayout(): Int {
        return R.layout.tui_im_custom_grp_rob
    }

    override fun layoutVariableViews(data: CustomBusinessCardBean?, position: Int) {
        // Drops the default bubble background and padding so the Compose card supplies its own
        // look.
        setMessageBubbleBackground(0)
        setMessageBubbleZeroPadding()
        val customBusinessCardResult = data?.data

        composeView?.setContent {
            CustomBusinessCardContent(data, customBusinessCardResult)
        }

    }
}
