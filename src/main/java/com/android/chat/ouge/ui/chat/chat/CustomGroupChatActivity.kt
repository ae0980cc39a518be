/*
 * Extends the TUIKit group chat with a lock overlay, a Compose dialog shown when the group is
 * dissolved, the user is not a member, or a ban message arrives. Three sources set the state: the
 * membership check against /api/group/info, run on create and on member-change events; the dismiss
 * event; and an IM listener scanning custom messages. Each dialog's close action finishes the
 * page.
 */
package com.android.chat.ouge.ui.chat.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import com.android.chat.ouge.eventbean.EventGroupDismissBean
import com.android.chat.ouge.eventbean.EventRefreshGroupNumberInfoBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.chat.dialog.GroupDissolvedDialog
import com.android.chat.ouge.ui.chat.dialog.GroupNotInGroupDialog
import com.android.chat.ouge.ui.chat.dialog.ImDialogDisableGroupDialog
import com.android.chat.ouge.ui.chat.groupsetting.GroupSettingActivity
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIGroupChatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

/**
 * The group chat; extras chatType 2, chatId (the group id), chatName, faceUrl, groupType, atInfoList.
 * A dissolved group, a group the user has left and a banned group each lock the page with their dialog.
 */
class CustomGroupChatActivity : TUIGroupChatActivity() {
    /**
     * Compose state, so a change from any source redraws the overlay; NONE shows nothing.
     */
    private var lockDialog by mutableIntStateOf(NONE)

    private val banListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            val data = msg?.customElem?.data ?: return
            // Only custom messages of this group whose payload text contains the disable marker
            // lock the page. Messages from other groups and plain messages are ignored.
            if (msg.groupID == chatId && String(data).contains("\"Im:User:Disable\"")) lockDialog = BANNED
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The overlay is added on top of TUIKit's own layout, not in place of it, so the chat
        // stays visible until a dialog appears.
        addContentView(ComposeView(this).apply {
            setContent {
                when (lockDialog) {
                    DISSOLVED -> GroupDissolvedDialog({}, { finish() })
                    NOT_IN_GROUP -> GroupNotInGroupDialog({}, { finish() })
                    BANNED -> ImDialogDisableGroupDialog({}, { finish() })
                }
            }
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Both registrations are undone in onDestroy; otherwise the bus and the IM manager would
        // keep delivering to the finished activity.
        EventBus.getDefault().register(this)
        V2TIMManager.getMessageManager().addAdvancedMsgListener(banListener)
        checkMember()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(banListener)
        super.onDestroy()
    }

    override fun onChatInfoClicked() = GroupSettingActivity.launch(this, chatId)

    override fun onMessageClicked(bean: TUIMessageBean) = robRedPacket(bean)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupDismiss(event: EventGroupDismissBean) {
        if (event.groupId == chatId) lockDialog = DISSOLVED
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupMembersChanged(event: EventRefreshGroupNumberInfoBean) {
        // A member change may mean the user was removed, so the server is asked again.
        if (event.groupId == chatId) checkMember()
    }

    /** The server answers these messages when the group is gone or the user is no longer in it. */
    private fun checkMember() {
        // Success leaves the state unchanged. Only a failure whose message equals one of the two
        // server texts sets a lock. Any other error, such as no network, is ignored.
        RxHttp.get("/api/group/info").add("groupId", chatId).toObservableResponse<Any>()
            .handleNetworkErrors({}, {
                when (it.message) {
                    "当前群聊已解散" -> lockDialog = DISSOLVED
                    "你不在当前群聊内" -> lockDialog = NOT_IN_GROUP
                }
            })
            .subscribe()
    }

    /**
     * Lock states held in lockDialog; the when in onCreate draws nothing for NONE.
     */
    companion object {
        private const val NONE = 0
        private const val DISSOLVED = 1
        private const val NOT_IN_GROUP = 2
        private const val BANNED = 3

        fun launch(context: Context, bundle: Bundle) {
            context.startActivity(Intent(context, CustomGroupChatActivity::class.java).putExtras(bundle))
        }
    }
}
