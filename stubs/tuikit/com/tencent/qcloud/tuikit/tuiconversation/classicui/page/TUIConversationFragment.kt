// Stand-in for TUIKit (TUIConversation): the classic conversation list, built in code.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.page

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs

open class TUIConversationFragment : Fragment() {
    private val conversations = ArrayList<V2TIMConversation>()
    private val adapter = ConversationAdapter()

    private val msgListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) = loadConversations()
    }

    private val conversationListener = object : V2TIMConversationListener() {
        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) = loadConversations()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener)
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
    }

    override fun onDestroyView() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener)
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        loadConversations()
    }

    /** A tap on a conversation: the app's subclass opens its chat page. */
    protected open fun onConversationClick(conversation: V2TIMConversation) {}

    private fun loadConversations() {
        // Only the first 100 conversations are read, with no further pages, unlike TUIKit's list,
        // which keeps loading as the user scrolls.
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                conversations.clear()
                conversations.addAll(result.conversationList.sortedByDescending { it.isPinned })
                adapter.notifyDataSetChanged()
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }

    private fun showPopMenu(anchor: View, conversation: V2TIMConversation) {
        val param = mapOf<String, Any>("isTop" to conversation.isPinned, "conversationId" to (conversation.conversationID ?: ""))
        val infos = TUICore.getExtensionList("ConversationPopMenuExtensionClassicID", param)
        if (infos.isEmpty()) return
        PopupMenu(requireContext(), anchor).apply {
            infos.forEachIndexed { i, info -> menu.add(0, i, i, info.text) }
            setOnMenuItemClickListener {
                infos[it.itemId].extensionListener?.onClicked(param)
                true
            }
            show()
        }
    }

    private inner class ConversationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = conversations.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = parent.context
            val dp = context.resources.displayMetrics.density
            val row = LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = RecyclerView.LayoutParams(-1, -2)
                val p = (12 * dp).toInt()
                setPadding(p, p, p, p)
                addView(ImageView(context).apply { setBackgroundColor(Color.LTGRAY) }, (48 * dp).toInt(), (48 * dp).toInt())
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(p, 0, p, 0)
                    addView(TextView(context).apply { textSize = 16f; setTextColor(Color.BLACK) })
                    addView(TextView(context).apply { textSize = 13f; setTextColor(Color.GRAY); maxLines = 1 })
                }, LinearLayout.LayoutParams(0, -2, 1f))
                addView(TextView(context).apply {
                    setTextColor(Color.WHITE)
                    textSize = 11f
                    gravity = Gravity.CENTER
                    minWidth = (18 * dp).toInt()
                    background = GradientDrawable().apply { cornerRadius = 9 * dp; setColor(Color.RED) }
                })
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val conversation = conversations[position]
            val row = holder.itemView as LinearLayout
            (row.getChildAt(0) as ImageView).load(conversation.faceUrl)
            val texts = row.getChildAt(1) as LinearLayout
            (texts.getChildAt(0) as TextView).text = conversation.showName
            (texts.getChildAt(1) as TextView).text =
                conversation.lastMessage?.let { TUIChatConfigs.createMessageRow(it)?.bean?.onGetDisplayString() } ?: ""
            (row.getChildAt(2) as TextView).apply {
                // The raw count is shown, so 150 unread appears as "150", unlike TUIKit, which
                // caps the badge text at "99+".
                text = conversation.unreadCount.toString()
                visibility = if (conversation.unreadCount > 0) View.VISIBLE else View.GONE
            }
            row.setBackgroundColor(if (conversation.isPinned) 0xFFEDEDED.toInt() else Color.WHITE)
            row.setOnClickListener { onConversationClick(conversation) }
            // The long-press menu here holds only extension entries and is not shown when there
            // are none, unlike TUIKit, which also has built-in entries such as pin and delete.
            row.setOnLongClickListener {
                showPopMenu(it, conversation)
                true
            }
        }
    }
}
