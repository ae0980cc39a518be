/*
 * Connects the app to the Tencent IM SDK (V2TIM) and the TUI chat kit, and reacts to what they
 * report. During start-up, `init` registers the custom message types, three `TUICore` UI
 * extensions and the general chat settings. The separate add/remove methods attach and detach the
 * four listener objects, which are created once per singleton. New messages flow through
 * `advancedMsgListener`: group tips are deleted, known custom JSON payloads become EventBus
 * events, and every message then goes to the app's notification helper. The companion opens
 * one-to-one and group chat screens by building the `Bundle` that those activities receive.
 */
package com.android.chat.ouge.ui.chat

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.android.chat.ouge.R
import com.android.chat.ouge.app.MyApplication
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.eventbean.EventGroupDismissBean
import com.android.chat.ouge.eventbean.EventRefreshGroupNumberInfoBean
import com.android.chat.ouge.eventbean.EventUnreadCountBean
import com.android.chat.ouge.ext.formatZeroMoney
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.chat.chat.CustomGroupChatActivity
import com.android.chat.ouge.ui.chat.chat.CustomTUIC2CChatActivity
import com.android.chat.ouge.ui.chat.custommsg.CustomResponse
import com.android.chat.ouge.ui.chat.custommsg.ban.CustomImUserBanBean
import com.android.chat.ouge.ui.chat.custommsg.ban.CustomImUserBanHolder
import com.android.chat.ouge.ui.chat.custommsg.businesscard.CustomBusinessCardBean
import com.android.chat.ouge.ui.chat.custommsg.businesscard.CustomBusinessCardHolder
import com.android.chat.ouge.ui.chat.custommsg.friendntf.CustomMsgFriendNtfBean
import com.android.chat.ouge.ui.chat.custommsg.friendntf.CustomMsgFriendNtfHolder
import com.android.chat.ouge.ui.chat.custommsg.grouphelper.CustomGroupHelperBean
import com.android.chat.ouge.ui.chat.custommsg.grouphelper.CustomImGroupHelperHolder
import com.android.chat.ouge.ui.chat.custommsg.groupnotice.CustomGroupNoticeBean
import com.android.chat.ouge.ui.chat.custommsg.groupnotice.CustomGroupNoticeResult
import com.android.chat.ouge.ui.chat.custommsg.groupnotice.CustomImGroupNoticeHolder
import com.android.chat.ouge.ui.chat.custommsg.notice.CustomImNoticeBean
import com.android.chat.ouge.ui.chat.custommsg.notice.CustomImNoticeHolder
import com.android.chat.ouge.ui.chat.custommsg.rcinfontf.CustomRcInfoNtfBean
import com.android.chat.ouge.ui.chat.custommsg.rcinfontf.CustomRcInfoNtfHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomGrpExpireNoticeBean
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomImGrpRobBean
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomImGrpRobEndBean
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomImGrpSendBean
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomImUserFlowerExpireBean
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomImUserFlowerRobBean
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomPrivateSendBean
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomUserFlowerExpireNoticeBean
import com.android.chat.ouge.ui.chat.custommsg.redpacket.holder.CustomIGrpExpireNoticeHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.holder.CustomImGrpRobEndHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.holder.CustomImGrpRobHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.holder.CustomImUserFlowerExpireHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.holder.CustomImUserFlowerRobHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.holder.CustomPrivateSendHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.holder.CustomRedpacketHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.holder.CustomUserFlowerExpireNoticeHolder
import com.android.chat.ouge.ui.chat.custommsg.wallet.CustomWalletRechargeBean
import com.android.chat.ouge.ui.chat.custommsg.wallet.CustomWalletRechargeHolder
import com.android.chat.ouge.ui.chat.custommsg.wallet.CustomWalletWithdrawBean
import com.android.chat.ouge.ui.chat.custommsg.wallet.CustomWalletWithdrawHolder
import com.android.chat.ouge.ui.chat.dialog.CommonSingleButtonDialog
import com.android.chat.ouge.ui.chat.frienddetail.FriendDetailActivity
import com.android.chat.ouge.ui.chat.sendpacket.SendGroupRedPacketActivity
import com.android.chat.ouge.ui.chat.sendpacket.SendPrivateRedPacketActivity
import com.android.chat.ouge.ui.chat.sharefriendcard.ShareFriendsCardActivity
import com.android.chat.ouge.ui.chat.transfer.TransferActivity
import com.android.chat.ouge.ui.setting.LogoutUtil
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.hjq.toast.Toaster
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.interfaces.ITUIExtension
import com.tencent.qcloud.tuicore.interfaces.TUIExtensionEventListener
import com.tencent.qcloud.tuicore.interfaces.TUIExtensionInfo
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs
import rxhttp.wrapper.param.RxHttp
import org.greenrobot.eventbus.EventBus

/**
 * Singleton: the constructor is private, so the only instance comes from the companion's
 * `instance`. `init` stores the application and registers the UI extensions, but it attaches no
 * SDK listeners. The SDK listener, group listener, message listener and conversation listener each
 * have their own add/remove method, and callers must invoke those separately.
 */
class TuiManagerUtil private constructor() {
    /**
     * Set only by `init`. Until `init` runs it stays null, and `onRecvNewMessage` then skips the
     * notification through the safe call.
     */
    var myapp: MyApplication? = null

    /**
     * One object is built per instance. Because of that, `addAdvancedMsgListener` and
     * `removeAdvancedMsgListener` pass the same reference, which lets the SDK match the removal to
     * the earlier add.
     */
    private val advancedMsgListener: V2TIMAdvancedMsgListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            super.onRecvNewMessage(msg)
            Log.d("xxxxxxxxxxx新消息", "$msg")

            // Null when the message has no custom element, for example text or group tips. In that
            // case the whole JSON branch below is skipped.
            val customData = msg?.customElem?.getData()

            Log.d("xxxxxxxxxxx新消息", String(customData ?: ByteArray(0)))

            // Non-null only for messages that carry a group tips element. This value decides the
            // delete step below, and it is independent of the custom data handling.
            val type = msg?.groupTipsElem?.type
            val groupTipsElem = msg?.groupTipsElem?.toString()

            Log.d("xxxxxxxxxxx新消息", "type:$type, groupTipsElem:$groupTipsElem")

            // Every group tips message is deleted through the message manager as soon as it
            // arrives. The outcome is only logged. The same `msg` still reaches the notification
            // helper at the end of this method.
            if (msg != null && type != null) {
                // 删除群提示消息
                V2TIMManager.getMessageManager().deleteMessages(
                    listOf(msg),
                    object : V2TIMCallback {
                        override fun onError(code: Int, desc: String?) {
                            Log.d("xxxxxxxxxxx新消息", "删除失败")
                        }

                        override fun onSuccess() {
                            Log.d("xxxxxxxxxxx新消息", "删除成功")
                        }
                    })
            }

            if (customData != null) {
                val data = String(customData)
                // Gson decodes into a generic map in which every JSON number becomes a `Double`.
                // Input that is not JSON becomes null here instead of throwing.
                val result: Map<String, Any>? = try {
                    Gson().fromJson(
                        data,
                        object : TypeToken<Map<String, Any>>() {}.type
                    )
                } catch (e: JsonParseException) {
                    null
                }
                // Data that is not JSON, or has no string businessID, matches none of the cases
                // below; the notification still runs for it.
                val businessID = result?.get("businessID") as? String

                // The payload must nest as `{"data":{"data":{"groupId":<number>}}}`, because each
                // level is cast directly. As an example, a groupId of 123 arrives as 123.0, so
                // `toString()` gives "123.0", and `formatZeroMoney` receives that text before the
                // event is posted.
                if (result != null && businessID == "IM:GroupHelper") {
                    val dataMap = result["data"] as Map<String, Any>
                    val customDetailData = dataMap["data"] as Map<String, Any>
                    val groupId = customDetailData["groupId"] as Double
                    //发送通知出去，更新群成员数量
                    EventBus.getDefault().post(EventRefreshGroupNumberInfoBean(formatZeroMoney(groupId.toString())))
                }

                // Reaching this branch means the map parse above already succeeded, so the same
                // text is parsed again into the typed `CustomResponse`. The inner `type` then
                // chooses the event: "Dismiss" posts a dismiss event, while "JoinGroup" and
                // "KickedUser" both post a member-count refresh for `groupId`. Any other type, or
                // a missing level, posts nothing.
                if (businessID == "IM:GroupNotice") {
                    val response = Gson().fromJson<CustomResponse<CustomGroupNoticeResult>>(
                        data,
                        object : TypeToken<CustomResponse<CustomGroupNoticeResult>>() {}.type
                    )
                    when(response?.data?.data?.type){
                        "Dismiss" -> {//解散群
                            EventBus.getDefault().post(EventGroupDismissBean(response.data.data.groupId))
                        }
                        "JoinGroup" -> {//加群
                            EventBus.getDefault().post(EventRefreshGroupNumberInfoBean(response.data.data.groupId))
                        }
                        "KickedUser" -> {//踢人
                            EventBus.getDefault().post(EventRefreshGroupNumberInfoBean(response.data.data.groupId))
                        }
                    }
                }
            }

            // Runs for every received message, including group tips that were just deleted and
            // custom payloads that were handled above.
            myapp?.notificationHelper?.showNotification(msg)
        }

        // Read-receipt callbacks only log here; they change no state and post no events.
        override fun onRecvC2CReadReceipt(receiptList: List<V2TIMMessageReceipt?>?) {
            super.onRecvC2CReadReceipt(receiptList)
            Log.d("xxxxxxxxxxx", "C2C 对端用户会话已读通知（对端用户调用 markC2CMessageAsRead，自己会收到该通知")
        }

        override fun onRecvMessageModified(msg: V2TIMMessage?) {
            super.onRecvMessageModified(msg)

        }

        override fun onRecvMessageReadReceipts(receiptList: List<V2TIMMessageReceipt?>?) {
            super.onRecvMessageReadReceipts(receiptList)
            Log.d(
                "xxxxxxxxxxx", " 消息已读回执通知（如果自己发送的消息支持已读回执，消息接收端调用 sendMessageReadReceipts，自己会收到该通知）"
            )
        }
    }

    /**
     * Only REST custom data is logged, as text. The member enter and leave overrides just defer to
     * the base class.
     */
    private val groupListener = object : V2TIMGroupListener() {
        override fun onReceiveRESTCustomData(groupID: String?, customData: ByteArray?) {
            super.onReceiveRESTCustomData(groupID, customData)
            Log.d("groupListener", String(customData ?: ByteArray(0)))
        }

        override fun onMemberEnter(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
            super.onMemberEnter(groupID, memberList)
        }

        override fun onMemberLeave(groupID: String?, member: V2TIMGroupMemberInfo?) {
            super.onMemberLeave(groupID, member)
        }
    }

    /**
     * The connection callbacks defer to the base class. Only losing the session is acted on: being
     * kicked offline and an expired signature each end in a logout dialog.
     */
    private val imSDKListener = object : V2TIMSDKListener() {
        override fun onConnecting() {
            super.onConnecting()
        }

        override fun onConnectSuccess() {
            super.onConnectSuccess()
        }

        override fun onConnectFailed(code: Int, error: String?) {
            super.onConnectFailed(code, error)
        }

        override fun onKickedOffline() {
            super.onKickedOffline()

            // The user's own profile is requested before the dialog is shown. The dialog is built
            // inside the first callback given to `handleNetworkErrors`, and the second callback is
            // empty.
            RxHttp.get("/api/user/my")
                .toObservableResponse<UserInfoResultBean>()
                .handleNetworkErrors({
                    // The last entry of the application's activity stack is used as the host. The
                    // dialog appears only if that activity is a `FragmentActivity`, because it
                    // needs a `supportFragmentManager`. Confirming the dialog calls
                    // `LogoutUtil.logout` with that same activity.
                    val currentActivity = MyApplication.getInstance().activityStack.last()
                    if (currentActivity is FragmentActivity) {
                        // 创建并显示 Fragment
                        val fragment = CommonSingleButtonDialog.newInstance("账号已在其他设备登录", "确认")
                        fragment.setListener { LogoutUtil.logout(currentActivity) }
                        fragment.show(currentActivity.supportFragmentManager, "CommonSingleButtonDialog")
                    }
                }, {})
                .subscribe()
        }

        // Does the same as the kicked-offline case but with an expiry message, and it shows the
        // dialog directly without the network request.
        override fun onUserSigExpired() {
            super.onUserSigExpired()

            val currentActivity = MyApplication.getInstance().activityStack.last()
            if(currentActivity is FragmentActivity){
                // 创建并显示 Fragment
                val fragment = CommonSingleButtonDialog.newInstance("账号登录过期请重新登录", "确认")
                fragment.setListener { LogoutUtil.logout(currentActivity) }
                fragment.show(currentActivity.supportFragmentManager, "CommonSingleButtonDialog")
            }
        }

        override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
            super.onSelfInfoUpdated(info)
        }
    }

    /**
     * The total unread count from the SDK is forwarded unchanged as an `EventUnreadCountBean` for
     * any EventBus subscriber. Conversation changes are only logged.
     */
    private val conversationListener = object : V2TIMConversationListener() {
        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            super.onConversationChanged(conversationList)
            Log.d("imsdk", "onConversationChanged")
        }

        override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
            super.onTotalUnreadMessageCountChanged(totalUnreadCount)
            Log.d("imsdk", "onTotalUnreadMessageCountChanged")
            EventBus.getDefault().post(EventUnreadCountBean(totalUnreadCount))
        }
    }

    /**
     * Keeps the application for notifications, then registers the custom message bindings, then
     * the three `TUICore` extensions (avatar click, input-bar "more" items, conversation
     * long-press), and finally the general chat flags. No SDK listener is attached here.
     */
    fun init(myApplication: MyApplication) {
        myapp = myApplication

        initCustomMessage()

        // 设置聊天用户头像点击处理
        TUICore.registerExtension(
            "ChatUserIconClickedProcessorExtensionClassicID",
            object : ITUIExtension {
                // Returns a new single-item list on every call. When a click's parameters have no
                // `chatType`, the friend detail screen opens for `chatId`, or for "" if that key
                // is missing.
                override fun onGetExtension(extensionID: String, param: Map<String, Any>?): List<TUIExtensionInfo>? {
                    val infoList: MutableList<TUIExtensionInfo> = ArrayList()
                    val info = TUIExtensionInfo()
                    info.setExtensionListener(object : TUIExtensionEventListener() {
                        override fun onClicked(param: Map<String, Any>?) {
                            super.onClicked(param)
                            val chatType = param?.get("chatType") as Int?
                            if (chatType != null) {
                                val currentActivity = MyApplication.getInstance().activityStack.last()
                                val chatId = param?.get("chatId") as String?
                            } else {
                                val currentActivity = MyApplication.getInstance().activityStack.last()
                                FriendDetailActivity.launch(currentActivity, param?.get("chatId") as String? ?: "")
                            }
                        }
                    })
                    infoList.add(info)
                    return infoList
                }
            })

        // 设置聊天界面额外区域条目扩展处理器
        TUICore.registerExtension(
            "ChatInputMoreExtensionClassicID",
            object : ITUIExtension {
                /**
                 * 入参 param 中 ChatInputMoreUserID 为单聊用户 ID，ChatInputMoreGroupID 为群 ID
                 */
                override fun onGetExtension(extensionID: String, param: Map<String, Any>?): List<TUIExtensionInfo>? {
                    // If `ChatInputMoreUserID` is present, the one-to-one items are returned and
                    // the group check is never reached. Every item uses weight 10. Each click
                    // handler captures the id read at this moment rather than one from the click
                    // parameters. When neither id is present, the list comes back empty.
                    val infoList = ArrayList<TUIExtensionInfo>()
                    val chatId = param?.get("ChatInputMoreUserID") as String?
                    val groupID = param?.get("ChatInputMoreGroupID") as String?
                    if (chatId != null) {
                        // The one-to-one case adds three items in this order: red packet, transfer
                        // and business card.
                        val redPacketInfo = TUIExtensionInfo()
                        redPacketInfo.setExtensionListener(object : TUIExtensionEventListener() {
                            override fun onClicked(param: Map<String, Any>?) {
                                super.onClicked(param)
                                val currentActivity = MyApplication.getInstance().activityStack.last()
                                SendPrivateRedPacketActivity.launch(currentActivity, chatId)
                            }
                        })
                        redPacketInfo.setText("红包")
                        redPacketInfo.setIcon(R.drawable.icon_pocket)
                        redPacketInfo.setWeight(10)
                        infoList.add(redPacketInfo)

                        val transferInfo = TUIExtensionInfo()
                        transferInfo.setExtensionListener(object : TUIExtensionEventListener() {
                            override fun onClicked(param: Map<String, Any>?) {
                                super.onClicked(param)
                                val currentActivity = MyApplication.getInstance().activityStack.last()
                                TransferActivity.launch(currentActivity, chatId)
                            }
                        })
                        transferInfo.setText("转账")
                        transferInfo.setIcon(R.drawable.icon_transfer)
                        transferInfo.setWeight(10)
                        infoList.add(transferInfo)

                        val cardInfo = TUIExtensionInfo()
                        cardInfo.setExtensionListener(object : TUIExtensionEventListener() {
                            override fun onClicked(param: Map<String, Any>?) {
                                super.onClicked(param)
                                val currentActivity = MyApplication.getInstance().activityStack.last()
                                // The integer tells the card-sharing screen the kind of chat: 1
                                // here for a user chat and 2 below for a group chat. In both cases
                                // it is paired with that chat's id.
                                ShareFriendsCardActivity.launch(currentActivity, 1, chatId)
                            }
                        })
                        cardInfo.setText("名片")
                        cardInfo.setIcon(R.drawable.icon_namecard)
                        cardInfo.setWeight(10)
                        infoList.add(cardInfo)
                    } else if (groupID != null && !groupID.startsWith("ct")) {
                        // 以 "ct" 开头的群不显示红包和名片入口
                        val groupRedPacketInfo = TUIExtensionInfo()
                        groupRedPacketInfo.setExtensionListener(object : TUIExtensionEventListener() {
                            override fun onClicked(param: Map<String, Any>?) {
                                super.onClicked(param)
                                val currentActivity = MyApplication.getInstance().activityStack.last()
                                SendGroupRedPacketActivity.launch(currentActivity, groupID)
                            }
                        })
                        groupRedPacketInfo.setText("红包")
                        groupRedPacketInfo.setIcon(R.drawable.icon_pocket)
                        groupRedPacketInfo.setWeight(10)
                        infoList.add(groupRedPacketInfo)

                        val groupCardInfo = TUIExtensionInfo()
                        groupCardInfo.setExtensionListener(object : TUIExtensionEventListener() {
                            override fun onClicked(param: Map<String, Any>?) {
                                super.onClicked(param)
                                val currentActivity = MyApplication.getInstance().activityStack.last()
                                ShareFriendsCardActivity.launch(currentActivity, 2, groupID)
                            }
                        })
                        groupCardInfo.setText("名片")
                        groupCardInfo.setIcon(R.drawable.icon_namecard)
                        groupCardInfo.setWeight(10)
                        infoList.add(groupCardInfo)
                    }

                    return infoList
                }
            })

        // 会话列表长按动作拓展
        TUICore.registerExtension(
            "ConversationPopMenuExtensionClassicID",
            object : ITUIExtension {
                // Adds one long-press item with weight 10000 and fixed text, whatever the
                // conversation's current pin state.
                override fun onGetExtension(extensionID: String, param: Map<String, Any>?): MutableList<TUIExtensionInfo> {
                    val infoList: MutableList<TUIExtensionInfo> = ArrayList()
                    val info = TUIExtensionInfo()
                    info.setExtensionListener(object : TUIExtensionEventListener() {
                        override fun onClicked(param: Map<String, Any>?) {
                            super.onClicked(param)
                            // Both keys are cast to non-null types, so the click parameters must
                            // contain a Boolean `isTop` and a String `conversationId`.
                            val isTop = param?.get("isTop") as Boolean
                            val convID = param?.get("conversationId") as String

                            // The pin state is toggled by passing its negation. For example,
                            // `isTop = true` calls `pinConversation(convID, false)` and unpins the
                            // conversation. The result callbacks do nothing.
                            V2TIMManager.getConversationManager()
                                .pinConversation(convID, !isTop, object : V2TIMCallback {
                                    override fun onError(code: Int, desc: String?) {
                                    }

                                    override fun onSuccess() {
                                    }

                                })
                        }
                    })
                    info.setText("置顶聊天")
                    info.setWeight(10000)
                    infoList.add(info)
                    return infoList
                }
            })

        // Despite its name, this only sets the general chat config flags below; it adds no
        // listeners.
        initListener()
    }

    /**
     * Each key must equal the businessID field of the custom payload. "IM:GroupNotice" and
     * "IM:GroupHelper" are also parsed by advancedMsgListener when received.
     */
    private fun initCustomMessage() {
        // 注册自定义消息，好友通知
        TUIChatConfigs.registerCustomMessage(
            "IM:FriendNtf",
            CustomMsgFriendNtfBean::class.java,
            CustomMsgFriendNtfHolder::class.java
        )

        // The registrations use either the three-argument form or the form that also passes 1 and
        // true. The three-argument form is used only for `IM:FriendNtf`, `IM:GRP:Send`,
        // `IM:User:Flower:Send` and `IM:Friend:Card`. Keys are matched as written, so the ban
        // key's lower-case "Im:" prefix must be sent exactly that way.
        TUIChatConfigs.registerCustomMessage(
            "IM:Notice",
            CustomImNoticeBean::class.java,
            CustomImNoticeHolder::class.java,
            1,
            true
        )
        // 注册自定义消息，用于发红包
        TUIChatConfigs.registerCustomMessage(
            "IM:GRP:Send",
            CustomImGrpSendBean::class.java,
            CustomRedpacketHolder::class.java
        )
        // The private red packet has its own bean and holder, separate from the group one above.
        // It is keyed by `IM:User:Flower:Send` rather than by a `GRP` key.
        TUIChatConfigs.registerCustomMessage(
            "IM:User:Flower:Send",
            CustomPrivateSendBean::class.java,
            CustomPrivateSendHolder::class.java
        )
        // 注册自定义消息，用于抢红包
        TUIChatConfigs.registerCustomMessage(
            "IM:GRP:Rob",
            CustomImGrpRobBean::class.java,
            CustomImGrpRobHolder::class.java,
            1,
            true
        )
        // 注册自定义消息，用于抢红包结束通知
        TUIChatConfigs.registerCustomMessage(
            "IM:GRP:RobEnd",
            CustomImGrpRobEndBean::class.java,
            CustomImGrpRobEndHolder::class.java,
            1,
            true
        )
        TUIChatConfigs.registerCustomMessage(
            "IM:User:Flower:Rob",
            CustomImUserFlowerRobBean::class.java,
            CustomImUserFlowerRobHolder::class.java,
            1,
            true
        )
        TUIChatConfigs.registerCustomMessage(
            "IM:User:Flower:Expire",
            CustomImUserFlowerExpireBean::class.java,
            CustomImUserFlowerExpireHolder::class.java,
            1,
            true
        )
        // 注册自定义消息，用于红包过期通知
        TUIChatConfigs.registerCustomMessage(
            "IM:GRP:Expire:Notice",
            CustomGrpExpireNoticeBean::class.java,
            CustomIGrpExpireNoticeHolder::class.java,
            1,
            true
        )
        TUIChatConfigs.registerCustomMessage(
            "IM:User:Flower:Expire:Notice",
            CustomUserFlowerExpireNoticeBean::class.java,
            CustomUserFlowerExpireNoticeHolder::class.java,
            1,
            true
        )
        //注册充值通知
        TUIChatConfigs.registerCustomMessage(
            "Wallet:Recharge",
            CustomWalletRechargeBean::class.java,
            CustomWalletRechargeHolder::class.java,
            1,
            true
        )
        //注册提现通知
        TUIChatConfigs.registerCustomMessage(
            "Wallet:Withdraw",
            CustomWalletWithdrawBean::class.java,
            CustomWalletWithdrawHolder::class.java,
            1,
            true
        )
        // 注册自定义消息，禁言通知
        TUIChatConfigs.registerCustomMessage(
            "Im:User:Disable",
            CustomImUserBanBean::class.java,
            CustomImUserBanHolder::class.java,
            1,
            true
        )
        // 注册自定义消息，信息通知
        TUIChatConfigs.registerCustomMessage(
            "RC:InfoNtf",
            CustomRcInfoNtfBean::class.java,
            CustomRcInfoNtfHolder::class.java,
            1,
            true
        )
        // 注册自定义消息，群通知
        TUIChatConfigs.registerCustomMessage(
            "IM:GroupNotice",
            CustomGroupNoticeBean::class.java,
            CustomImGroupNoticeHolder::class.java,
            1,
            true
        )
        // 注册自定义消息，群助手
        TUIChatConfigs.registerCustomMessage(
            "IM:GroupHelper",
            CustomGroupHelperBean::class.java,
            CustomImGroupHelperHolder::class.java,
            1,
            true
        )
        // 注册自定义消息，商务名片
        TUIChatConfigs.registerCustomMessage(
            "IM:Friend:Card",
            CustomBusinessCardBean::class.java,
            CustomBusinessCardHolder::class.java
        )
    }

    /**
     * Switches off the welcome custom message, switches on the main-page input bar and enables
     * file messages in the TUI general config.
     */
    private fun initListener() {
        //是否显示欢迎消息的自定义消息
        TUIChatConfigs.getGeneralConfig().setEnableWelcomeCustomMessage(false)
        //是否使用输入栏主页面入口
        TUIChatConfigs.getGeneralConfig().setEnableMainPageInputBar(true)
        //是否支持文件消息
        TUIChatConfigs.getGeneralConfig().setEnableFile(true)
    }

    /**
     * The SDK listener is added before `initSDK`, so callbacks fired while the SDK starts reach
     * `imSDKListener`. The config object is passed straight into initialisation.
     */
    fun addIMSdkListener(context: Context) {
        val config = V2TIMSDKConfig()
        config.logLevel = 4
        //添加监听
        V2TIMManager.getInstance().addIMSDKListener(imSDKListener)
        // 填入腾讯云 IM 的 SDKAppID
        V2TIMManager.getInstance().initSDK(context, Integer.parseInt("0"), config)
    }

    /**
     * The counterpart of `addIMSdkListener`: it detaches the same listener object and then shuts
     * the SDK down.
     */
    fun removeIMSdkListener() {
        V2TIMManager.getInstance().removeIMSDKListener(imSDKListener);
        V2TIMManager.getInstance().unInitSDK();
    }

    /**
     * Each add/remove pair passes the single listener object owned by this instance. Removal
     * therefore only takes effect for listeners that this singleton added.
     */
    fun addGroupListener() {
        V2TIMManager.getInstance().addGroupListener(groupListener)
    }

    fun removeGroupListener() {
        V2TIMManager.getInstance().removeGroupListener(groupListener)
    }

    fun addAdvancedMsgListener() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener)
    }

    fun removeAdvancedMsgListener() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener)
    }

    fun addConversationListener() {
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
    }

    fun removeConversationListener() {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
    }

    companion object {
        @JvmStatic
        val instance: TuiManagerUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TuiManagerUtil()
        }

        /**
         * Opens the one-to-one chat only after the SDK confirms the friend relationship. The chat
         * activity is launched later from the callback, using the `context` captured here, so that
         * context must still be usable when the check completes.
         */
        fun startC2C(context: Context, userId: String, userName: String) {
            val userList = ArrayList<String>()
            userList.add(userId)
            V2TIMManager.getFriendshipManager().checkFriend(
                userList, 2,
                object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                    override fun onSuccess(v2TIMFriendCheckResults: List<V2TIMFriendCheckResult>) {
                        for (v2TIMFriendCheckResult in v2TIMFriendCheckResults) {
                            // Only userId was sent to checkFriend, so each result describes that
                            // user.
                            // 如果用户关系检查结果不是互为好友，则不进行后续操作
                            if (v2TIMFriendCheckResult.resultType != 3) {
                                Toaster.show("对方还不是您的好友")
                                continue
                            }

                            // A new bundle is built for each qualifying result. It carries the C2C
                            // chat type, the user id and the display name passed in. For example,
                            // a result whose `resultType` is 1 shows the toast and opens nothing.
                            val bundle = Bundle()
                            bundle.putInt("chatType", V2TIMConversation.V2TIM_C2C)
                            bundle.putString("chatId", userId)
                            bundle.putString("chatName", userName)
                            CustomTUIC2CChatActivity.launch(context, bundle)
                        }
                    }

                    // A failed friend check opens no chat; its reason is shown.
                    override fun onError(code: Int, desc: String) {
                        Toaster.show(desc)
                    }
                })
        }

        /**
         * Opens the group chat directly, with no membership check. The group type is always set to
         * public, whatever the actual group is.
         */
        fun startGroup(context: Context, groupId: String, groupName: String, icon: String) {
            val bundle = Bundle()
            bundle.putInt("chatType", V2TIMConversation.V2TIM_GROUP)
            bundle.putString("chatId", groupId) // 这里传群 ID
            bundle.putString("chatName", groupName)
            // The icon address is passed through unchanged as `faceUrl`, and an empty value is not
            // filtered.
            bundle.putString("faceUrl", icon)
            bundle.putString("groupType", V2TIMManager.GROUP_TYPE_PUBLIC)
            val messageList = ArrayList<V2TIMMessage>()
            // The group chat always opens with an empty at-info list.
            bundle.putSerializable("atInfoList", messageList)
            CustomGroupChatActivity.launch(context, bundle)
        }
    }
}
