// Stand-in for TUIKit (TUIChat): the classic chat page (C2C and group), built in code.
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs

/** Reads the extras chatType (1 C2C, 2 group), chatId, chatName, faceUrl, groupType. */
open class TUIBaseChatActivity : FragmentActivity() {
    protected var chatType = 1
    protected var chatId = ""
    protected var chatName = ""
    protected var faceUrl = ""
    protected var groupType = ""
    protected lateinit var titleView: TextView
    protected val isGroup get() = chatType == 2
    private val rows = ArrayList<TUIChatConfigs.MessageRow>()
    private val adapter = MessageAdapter()
    private lateinit var listView: RecyclerView
    private lateinit var input: EditText

    private val msgListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            if (msg == null) return
            val mine = if (isGroup) msg.groupID == chatId else msg.groupID.isNullOrEmpty() && msg.sender == chatId
            if (mine) {
                add(msg)
                markRead()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.extras?.run {
            chatType = getInt("chatType", 1)
            chatId = getString("chatId") ?: ""
            chatName = getString("chatName") ?: ""
            faceUrl = getString("faceUrl") ?: ""
            groupType = getString("groupType") ?: ""
        }
        val dp = resources.displayMetrics.density
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(0xFFF2F2F2.toInt()) }
        val titleBar = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL; setBackgroundColor(Color.WHITE) }
        titleBar.addView(button("<") { finish() })
        titleView = TextView(this).apply { text = chatName; textSize = 17f; gravity = Gravity.CENTER }
        titleBar.addView(titleView, LinearLayout.LayoutParams(0, -2, 1f))
        titleBar.addView(button("···") { onChatInfoClicked() })
        root.addView(titleBar, -1, (48 * dp).toInt())
        listView = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@TUIBaseChatActivity) }
        listView.adapter = adapter
        root.addView(listView, LinearLayout.LayoutParams(-1, 0, 1f))
        val more = LinearLayout(this).apply { visibility = View.GONE; setBackgroundColor(Color.WHITE) }
        val moreParam = mapOf<String, Any>((if (isGroup) "ChatInputMoreGroupID" else "ChatInputMoreUserID") to chatId)
        TUICore.getExtensionList("ChatInputMoreExtensionClassicID", moreParam).forEach { info ->
            more.addView(button(info.text ?: "") { info.extensionListener?.onClicked(null) }.apply {
                (info.icon as? Int)?.let { setCompoundDrawablesWithIntrinsicBounds(0, it, 0, 0) }
            })
        }
        val inputBar = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL; setBackgroundColor(Color.WHITE) }
        input = EditText(this)
        inputBar.addView(input, LinearLayout.LayoutParams(0, -2, 1f))
        inputBar.addView(button("+") { more.visibility = if (more.visibility == View.VISIBLE) View.GONE else View.VISIBLE })
        inputBar.addView(button("发送") { send() })
        if (TUIChatConfigs.getGeneralConfig().isEnableMainPageInputBar) root.addView(inputBar)
        root.addView(more)
        setContentView(root)
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener)
    }

    /** History is read again on every return, so messages sent from other pages show up. */
    override fun onResume() {
        super.onResume()
        val callback = object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(messages: List<V2TIMMessage>) {
                rows.clear()
                // Messages that createMessageRow cannot map are dropped, so this stub shows only
                // text and registered custom messages, unlike TUIKit, which also shows images,
                // voice, video and files.
                messages.forEach { msg -> TUIChatConfigs.createMessageRow(msg)?.let { rows.add(it) } }
                adapter.notifyDataSetChanged()
                listView.scrollToPosition(rows.size - 1)
            }

            override fun onError(code: Int, desc: String?) {}
        }
        val manager = V2TIMManager.getMessageManager()
        // Only the latest 100 messages are loaded, with no paging, unlike TUIKit's chat page,
        // which loads older messages as the list is scrolled up.
        if (isGroup) manager.getGroupHistoryMessageList(chatId, 100, null, callback)
        else manager.getC2CHistoryMessageList(chatId, 100, null, callback)
        markRead()
    }

    override fun onDestroy() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener)
        super.onDestroy()
    }

    /** The title bar's "···" button. */
    protected open fun onChatInfoClicked() {}

    /** A tap on a message's bubble (or on a row without one). */
    protected open fun onMessageClicked(bean: TUIMessageBean) {}

    private fun button(text: String, onClick: () -> Unit) = TextView(this).apply {
        this.text = text
        textSize = 16f
        gravity = Gravity.CENTER
        val p = (10 * resources.displayMetrics.density).toInt()
        setPadding(p, p, p, p)
        setOnClickListener { onClick() }
    }

    private fun add(msg: V2TIMMessage) {
        val row = TUIChatConfigs.createMessageRow(msg) ?: return
        rows.add(row)
        adapter.notifyItemInserted(rows.size - 1)
        listView.scrollToPosition(rows.size - 1)
    }

    private fun markRead() {
        val manager = V2TIMManager.getMessageManager()
        if (isGroup) manager.markGroupMessageAsRead(chatId, null) else manager.markC2CMessageAsRead(chatId, null)
    }

    private fun send() {
        val text = input.text.toString()
        if (text.isBlank()) return
        val manager = V2TIMManager.getMessageManager()
        val msg = manager.createTextMessage(text)
        manager.sendMessage(msg, if (isGroup) null else chatId, if (isGroup) chatId else null, 0, false, null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(message: V2TIMMessage) {
                    add(message)
                }

                override fun onError(code: Int, desc: String?) {
                    Toast.makeText(this@TUIBaseChatActivity, desc, Toast.LENGTH_SHORT).show()
                }
            })
        input.setText("")
    }

    private inner class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val types = ArrayList<Pair<Class<*>, Boolean>>()

        override fun getItemCount() = rows.size

        override fun getItemViewType(position: Int): Int {
            val type = rows[position].holderClass to rows[position].emptyViewGroup
            if (type !in types) types.add(type)
            return types.indexOf(type)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val (holderClass, empty) = types[viewType]
            val view = if (empty || !MessageContentHolder::class.java.isAssignableFrom(holderClass))
                MessageBaseHolder.createItemView(parent.context) else MessageContentHolder.createItemView(parent.context)
            return holderClass.getConstructor(View::class.java).newInstance(view) as RecyclerView.ViewHolder
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bean = rows[position].bean
            (holder as? MessageBaseHolder<TUIMessageBean>)?.layoutViews(bean, position)
            val target = holder.itemView.findViewWithTag<View>(MessageBaseHolder.CONTENT_TAG) ?: holder.itemView
            // A tap is the only gesture wired here; this stub has no long-press message menu,
            // unlike TUIKit, which offers one with actions such as copy and delete.
            target.setOnClickListener { onMessageClicked(bean) }
        }
    }
}

/** Base of the app's C2C chat page. */
open class TUIC2CChatActivity : TUIBaseChatActivity()

/** Base of the app's group chat page. */
open class TUIGroupChatActivity : TUIBaseChatActivity()
