/*
 * Shows the invitation preview as a tip line with a tap-to-view suffix, and opens
 * GroupHelperActivity with the invite id.
 */
package com.android.chat.ouge.ui.chat.custommsg.grouphelper

import android.view.View
import com.android.chat.ouge.ui.chat.custommsg.CustomTipsHolder
import com.android.chat.ouge.ui.chat.grouphelper.GroupHelperActivity

/** IM:GroupHelper row; a tap opens the invitation. */
class CustomImGroupHelperHolder(itemView: View?) : CustomTipsHolder<CustomGroupHelperBean>(itemView) {
    override fun layoutViews(msg: CustomGroupHelperBean?, position: Int) {
        // Must run first: the base class sets visibility and text, and the next line replaces that
        // text.
        super.layoutViews(msg, position)
        tvContent?.text = "${msg?.onGetDisplayString()}，点击查看"
        // The listener is replaced on every bind, so a reused row opens its current invite.
        tvContent?.setOnClickListener { GroupHelperActivity.launch(it.context, msg?.invite?.id.toString()) }
    }
}
