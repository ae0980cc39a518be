/*
 * Shows the friendship notice inside the normal message bubble instead of as a centred tip. It
 * reuses the tips layout, but with black 16sp text.
 */
package com.android.chat.ouge.ui.chat.custommsg.friendntf

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.android.chat.ouge.R
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder

/** IM:FriendNtf in a bubble: the notice text. */
class CustomMsgFriendNtfHolder(itemView: View?) : MessageContentHolder<CustomMsgFriendNtfBean>(itemView) {
    private val tvContent: TextView? = itemView?.findViewById(R.id.tvContent)

    override fun getVariableLayout() = R.layout.tui_im_custom_grp_rob

    /**
     * Colour, size and visibility are set again on every bind, because the holder can be reused
     * for another row.
     */
    override fun layoutVariableViews(msg: CustomMsgFriendNtfBean?, position: Int) {
        tvContent?.visibility = View.VISIBLE
        tvContent?.setTextColor(Color.BLACK)
        // The plain TextView setter takes this value in sp.
        tvContent?.textSize = 16f
        tvContent?.text = msg?.onGetDisplayString()
    }
}
