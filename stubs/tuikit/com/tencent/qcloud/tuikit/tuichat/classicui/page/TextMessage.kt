// Stand-in for TUIKit (TUIChat): plain text message rows.
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.view.View
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder

/**
 * Bean stores message text (empty if none); holder shows it in a bubble TextView.
 */
class TextMessageBean : TUIMessageBean() {
    var text = ""

    override fun onGetDisplayString() = text

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage?) {
        text = v2TIMMessage?.textElem?.text ?: ""
    }
}

class TextMessageHolder(itemView: View) : MessageContentHolder<TextMessageBean>(itemView) {
    private val textView = TextView(itemView.context).apply { textSize = 16f }.also { msgContentFrame.addView(it) }

    override fun layoutVariableViews(msg: TextMessageBean?, position: Int) {
        textView.text = msg?.text
    }
}
