// Stand-in for TUIKit (TIMCommon): a chat row holder whose variable layout fills the row.
package com.tencent.qcloud.tuikit.timcommon.classicui.widget.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

abstract class MessageBaseHolder<T : TUIMessageBean>(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    init {
        // The variable layout is inflated before the subclass looks up its views.
        val layout = getVariableLayout()
        if (layout != 0) {
            val frame = this.itemView.findViewWithTag<ViewGroup>(CONTENT_TAG) ?: this.itemView as ViewGroup
            LayoutInflater.from(this.itemView.context).inflate(layout, frame, true)
        }
    }

    open fun getVariableLayout(): Int = 0

    open fun layoutViews(msg: T?, position: Int) {}

    companion object {
        const val CONTENT_TAG = "tui_message_content"

        /** The row of a holder registered with an empty view group. */
        fun createItemView(context: Context): View = FrameLayout(context).apply {
            tag = CONTENT_TAG
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val p = (6 * resources.displayMetrics.density).toInt()
            setPadding(p, p, p, p)
        }
    }
}
