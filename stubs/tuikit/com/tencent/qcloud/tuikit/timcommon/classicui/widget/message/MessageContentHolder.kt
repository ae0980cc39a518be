// Stand-in for TUIKit (TIMCommon): a chat row with avatar, sender name and a bubble holding the variable layout.
package com.tencent.qcloud.tuikit.timcommon.classicui.widget.message

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

/**
 * Builds its row in code; layoutViews aligns own messages to the end with only the own avatar,
 * names the sender only on others' group messages, loads the face URL, and sets a rounded bubble,
 * green for own, white otherwise. An avatar tap passes the sender as chatId to each registered
 * icon-click extension. layoutVariableViews runs last, so subclass bubble setters override these
 * defaults.
 */
abstract class MessageContentHolder<T : TUIMessageBean>(itemView: View?) : MessageBaseHolder<T>(itemView) {
    protected val msgContentFrame: ViewGroup = this.itemView.findViewWithTag(MessageBaseHolder.CONTENT_TAG)
    private val dp = this.itemView.resources.displayMetrics.density

    override fun layoutViews(msg: T?, position: Int) {
        super.layoutViews(msg, position)
        val m = msg?.v2TIMMessage
        val self = msg?.isSelf == true
        itemView.findViewWithTag<LinearLayout>(COLUMN_TAG)?.gravity = if (self) Gravity.END else Gravity.START
        itemView.findViewWithTag<TextView>(NAME_TAG)?.apply {
            text = m?.nickName?.takeIf { it.isNotEmpty() } ?: m?.sender
            visibility = if (!self && !m?.groupID.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        itemView.findViewWithTag<ImageView>(AVATAR_TAG)?.visibility = if (self) View.GONE else View.VISIBLE
        itemView.findViewWithTag<ImageView>(SELF_AVATAR_TAG)?.visibility = if (self) View.VISIBLE else View.GONE
        itemView.findViewWithTag<ImageView>(if (self) SELF_AVATAR_TAG else AVATAR_TAG)?.apply {
            load(m?.faceUrl)
            setOnClickListener {
                val param = mapOf<String, Any>("chatId" to (m?.sender ?: ""))
                TUICore.getExtensionList("ChatUserIconClickedProcessorExtensionClassicID", param)
                    .forEach { it.extensionListener?.onClicked(param) }
            }
        }
        msgContentFrame.background = GradientDrawable().apply {
            cornerRadius = 6 * dp
            setColor(if (self) 0xFF95EC69.toInt() else Color.WHITE)
        }
        val p = (10 * dp).toInt()
        msgContentFrame.setPadding(p, p, p, p)
        layoutVariableViews(msg, position)
    }

    abstract fun layoutVariableViews(msg: T?, position: Int)

    fun setMessageBubbleBackground(resId: Int) {
        if (resId == 0) msgContentFrame.background = null else msgContentFrame.setBackgroundResource(resId)
    }

    fun setMessageBubbleZeroPadding() = msgContentFrame.setPadding(0, 0, 0, 0)

    companion object {
        private const val COLUMN_TAG = "tui_message_column"
        private const val NAME_TAG = "tui_message_name"
        private const val AVATAR_TAG = "tui_message_avatar"
        private const val SELF_AVATAR_TAG = "tui_message_self_avatar"

        /** avatar | name over bubble | own avatar */
        fun createItemView(context: Context): View = LinearLayout(context).apply {
            val dp = resources.displayMetrics.density
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val p = (6 * dp).toInt()
            setPadding(p, p, p, p)
            fun avatar(tag: String) = ImageView(context).apply {
                this.tag = tag
                setBackgroundColor(Color.LTGRAY)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            val size = (40 * dp).toInt()
            addView(avatar(AVATAR_TAG), LinearLayout.LayoutParams(size, size))
            val column = LinearLayout(context).apply {
                tag = COLUMN_TAG
                orientation = LinearLayout.VERTICAL
                setPadding(p, 0, p, 0)
                addView(TextView(context).apply { tag = NAME_TAG; textSize = 12f; setTextColor(Color.GRAY) })
                addView(FrameLayout(context).apply { tag = MessageBaseHolder.CONTENT_TAG }, LinearLayout.LayoutParams(-2, -2))
            }
            addView(column, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(avatar(SELF_AVATAR_TAG), LinearLayout.LayoutParams(size, size))
        }
    }
}
