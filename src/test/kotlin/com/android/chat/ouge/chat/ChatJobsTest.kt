/*
 * Robolectric UI tests for the one-to-one and group chat screens and their pages: red packets,
 * transfers, friend details, custom message rows and group-helper events. Each test registers
 * accounts on the stub server, gives every account the pay password "123456" and, when asked, a
 * recharged balance. It then logs one account in, opens a screen and asserts on toasts, started
 * activities, the server store, wallet balances or Room. Android views are found by walking the
 * window's view tree with exact text matches, and Compose nodes through the compose rule.
 * `started()` consumes the queued Intent, so each tap that opens a page is checked right after it.
 */
package com.android.chat.ouge.chat

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.android.chat.ouge.ServerTest
import com.android.chat.ouge.TestServer
import com.android.chat.ouge.TestServer.post
import com.android.chat.ouge.TestServer.until
import com.android.chat.ouge.R
import com.android.chat.ouge.database.MyAppDatabase
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomImGrpSendBean
import com.android.chat.ouge.ui.chat.custommsg.redpacket.holder.CustomRedpacketHolder
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder
import com.android.chat.ouge.ui.chat.chat.CustomGroupChatActivity
import com.android.chat.ouge.ui.chat.chat.CustomTUIC2CChatActivity
import com.android.chat.ouge.ui.chat.groupsetting.GroupSettingActivity
import com.android.chat.ouge.ui.chat.frienddetail.FriendDetailActivity
import com.android.chat.ouge.ui.chat.sendpacket.SendPrivateRedPacketActivity
import com.android.chat.ouge.ui.chat.sendpacket.SendGroupRedPacketActivity
import com.android.chat.ouge.ui.chat.groupnumberlist.GroupNumberListActivity
import androidx.compose.ui.platform.ComposeView
import com.android.chat.ouge.ui.chat.sharefriendcard.ShareFriendsCardActivity
import com.android.chat.ouge.ui.chat.transfer.TransferActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import android.app.NotificationManager
import androidx.recyclerview.widget.RecyclerView
import com.android.chat.ouge.eventbean.EventRefreshGroupNumberInfoBean
import com.android.chat.ouge.ui.chat.custommsg.notice.CustomImNoticeDetailActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatJobsTest : ServerTest() {
    private val store get() = TestServer.server.store

    /**
     * Sets the pay password that `pay` types later. When `money` is given, it recharges that
     * amount and marks the order paid on the server, so `user("100")` starts with a balance of
     * 100.
     */
    private fun user(money: String? = null): Pair<Long, String> {
        val token = TestServer.register().second
        post("/api/wallet/setPayPassword", token, "password" to "123456")
        money?.let { TestServer.server.markPaid(post("/api/wallet/recharge", token, "money" to it)["data"].asJsonObject["orderId"].asString) }
        return post("/api/user/my", token)["data"].asJsonObject["id"].asLong to token
    }

    private fun befriend(a: Pair<Long, String>, b: Pair<Long, String>) = TestServer.befriend(a.second, b.first, b.second)

    private fun loginAs(u: Pair<Long, String>) = TestServer.loginAs(u.first, u.second)

    /**
     * `Int` extras keep their type, which `chatType` needs. Everything else, including `Long` ids,
     * is passed as its string form.
     */
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, cls)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        lateinit var a: T
        ActivityScenario.launch<T>(intent).onActivity { a = it }
        return a
    }

    private fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())
    /**
     * Unlike the suffix match in the card tests, this needs the whole text to be equal, and only
     * shown views count.
     */
    private fun Activity.text(t: String) = window.decorView.all().firstOrNull { it is TextView && it.text.toString() == t && it.isShown }
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Consumes the next started Intent and returns its class name, or null when nothing was
     * started.
     */
    private fun started() = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Climbs from the view to the nearest ancestor that has a click listener and clicks that. A
     * message text is tapped this way because the listener sits on a container around it.
     */
    private fun View.tap() { var v = this; while (!v.hasOnClickListeners()) v = v.parent as View; v.performClick() }
    private fun click(t: String) = compose.onAllNodes(hasText(t) and hasClickAction()).onFirst().performClick()
    /**
     * The balance scaled to two decimals, so 100 minus 5 reads "95.00".
     */
    private fun money(u: Pair<Long, String>) = post("/api/user/wallet", u.second)["data"].asJsonObject["money"].asBigDecimal.setScale(2).toPlainString()

    /**
     * Waits up to ten seconds and idles the main looper on every poll, so posted UI work runs
     * between checks.
     */
    private fun seen(t: String) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText(t)).fetchSemanticsNodes().isNotEmpty() }
    private fun group(a: Pair<Long, String>, vararg m: Pair<Long, String>) =
        post("/api/group/create", a.second, "userIds" to m.joinToString(",") { "${it.first}" })["data"].asJsonObject["id"].asString

    /**
     * Taps the keypad one digit at a time. A digit node must be clickable and not a text field, so
     * the amount field, which may show the same digit, is never hit.
     */
    private fun pay(password: String) {
        password.forEach { compose.onAllNodes(hasText("$it") and hasClickAction() and !hasSetTextAction()).onFirst().performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun c2cChat() {
        val a = user(); val b = user(); befriend(a, b)
        // A text message (type 1) from `b` placed in the store before login, so it is already in
        // the chat history.
        synchronized(store) { store.send(b.first, a.first, null, 1, "你好", null) }
        loginAs(a)
        val chat = open(CustomTUIC2CChatActivity::class.java, "chatType" to 1, "chatId" to b.first)
        until { chat.text("你好") != null }
        chat.window.decorView.all().filterIsInstance<EditText>().first().setText("在吗")
        chat.text("发送")!!.performClick()
        until { chat.text("在吗") != null }
        chat.text("+")!!.performClick()
        // Each more-panel entry must start its page. Because `started()` consumes the Intent, each
        // assertion only sees the start its own tap caused.
        mapOf("红包" to SendPrivateRedPacketActivity::class, "转账" to TransferActivity::class, "名片" to ShareFriendsCardActivity::class)
            .forEach { (entry, page) -> chat.text(entry)!!.performClick(); assertEquals(page.java.name, started()) }
        // The tapped view is the first shown view tagged as a message avatar, and it must open the
        // friend detail page.
        chat.window.decorView.all().first { it is ImageView && it.tag == "tui_message_avatar" && it.isShown }.performClick()
        assertEquals(FriendDetailActivity::class.java.name, started())
    }

    @Test
    fun privatePacket() {
        val a = user("100"); val b = user(); befriend(a, b)
        loginAs(a)
        val send = open(SendPrivateRedPacketActivity::class.java, "userId" to b.first)
        // The first try has no amount and must be refused after the password is entered. The
        // second uses a wrong password. Only the third, with 5 and "123456", goes through and
        // closes the page.
        click("塞钱进红包")
        pay("123456")
        until { ShadowToast.getTextOfLatestToast() == "请输入正确的金额" }
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("5")
        click("塞钱进红包")
        pay("111111")
        until { ShadowToast.getTextOfLatestToast() == "支付密码错误" }
        click("塞钱进红包")
        pay("123456")
        until { send.isFinishing }
        assertEquals("95.00", money(a))

        // `endIm` stops the IM SDK and clears the EventBus subscribers, so the same test can log
        // in again as `b` and open the receiving side.
        TestServer.endIm(); loginAs(b)
        val chat = open(CustomTUIC2CChatActivity::class.java, "chatType" to 1, "chatId" to a.first)
        until { chat.text("恭喜发财，大吉大利") != null }
        chat.text("恭喜发财，大吉大利")!!.tap()
        until { ShadowToast.getTextOfLatestToast() == "已领取￥5.00" }
        val id = store.packets.values.single { it.from == a.first }.id
        // After the packet is claimed, a Room row with the packet's id must appear; the DAO call
        // is suspending and runs in `runBlocking` on each poll.
        until { runBlocking { MyAppDatabase.getDatabase(chat).redPacketDao().getRedPacketById(id) } != null }
        // `b` starts at zero, so claiming the 5 leaves exactly "5.00".
        assertEquals("5.00", money(b))
    }

    @Test
    fun transfer() {
        val a = user("100"); val b = user(); befriend(a, b)
        loginAs(a)
        val page = open(TransferActivity::class.java, "userId" to b.first)
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("3")
        click("转账")
        pay("123456")
        until { page.isFinishing }
        // The server records the transfer from `a` to `b` with effect 2, and `a` loses the 3 sent.
        assertEquals(2, store.packets.values.single { it.from == a.first && it.to == b.first }.effect)
        assertEquals("97.00", money(a))
    }

    @Test
    fun friendDetail() {
        val a = user(); val b = user(); befriend(a, b)
        loginAs(a)
        open(FriendDetailActivity::class.java, "userId" to b.first)
        seen("删除好友")
        click("发消息")
        until { started() == CustomTUIC2CChatActivity::class.java.name }
        // Toggling the switch is followed by a tap on "拉黑". The wait needs both one entry in the
        // server's black list and a switch shown as on.
        compose.onNode(isToggleable()).performClick()
        click("拉黑")
        until { post("/api/user/black/list", a.second)["data"].asJsonArray.size() == 1 && compose.onAllNodes(isOn()).fetchSemanticsNodes().isNotEmpty() }
        // Switching off again must empty the server's black list.
        compose.onNode(isToggleable()).performClick()
        until { post("/api/user/black/list", a.second)["data"].asJsonArray.size() == 0 }
        click("删除好友")
        click("确认")
        until { ShadowToast.getTextOfLatestToast() == "删除成功" }
        // After "删除好友" and "确认", `a` has no friends left on the server.
        assertEquals(0, post("/api/friend/list", a.second)["data"].asJsonArray.size())
    }

    @Test
    fun groupChat() {
        val a = user(); val b = user(); befriend(a, b)
        val g1 = group(a, b)
        val g2 = group(a, b)
        // `g2` is a group `b` was removed from, so opening it later must show the not-a-member
        // notice.
        post("/api/group/kick", a.second, "groupId" to g2, "userIds" to "${b.first}")
        post("/api/contact", b.second)
        loginAs(b)
        val chat = open(CustomGroupChatActivity::class.java, "chatType" to 2, "chatId" to g1)
        chat.text("+")!!.performClick()
        // In a group, the more panel offers red packet and card but not transfer.
        assertNotNull(chat.text("红包")); assertNotNull(chat.text("名片")); assertNull(chat.text("转账"))
        chat.text("···")!!.performClick()
        assertEquals(GroupSettingActivity::class.java.name, started())
        // Dismissing the group while `b` has its chat open must bring up the dismissed notice.
        post("/api/group/dismiss", a.second, "groupId" to g1)
        seen("当前群聊已解散")
        open(CustomGroupChatActivity::class.java, "chatType" to 2, "chatId" to g2)
        seen("你不在当前群聊内")
        // "ct1" is a chat id the test never created on the server, and its panel must offer no red
        // packet.
        val ct = open(CustomGroupChatActivity::class.java, "chatType" to 2, "chatId" to "ct1")
        ct.text("+")!!.performClick()
        assertNull(ct.text("红包"))
    }

    @Test
    fun customMessages() {
        val a = user(); val b = user()
        // One map carries every field that any of the listed message types reads. It is sent both
        // flat and nested under "data", so each type finds its fields wherever it looks.
        val d = mapOf("id" to "1", "content" to "内容", "title" to "标题", "explain" to "说明", "img" to "", "money" to "1.00", "remark" to "备注",
            "fromUserId" to "${b.first}", "toUserId" to "${a.first}", "effect" to 1, "count" to 1, "balance" to "1.00", "bank" to "银行",
            "number" to "6222", "city" to "城市", "orderId" to "1", "createTime" to 1000L, "releaseTime" to 1000L, "groupId" to "1",
            "groupName" to "群", "type" to "JoinGroup", "userId" to "${b.first}", "username" to "名", "head" to "", "no" to "1", "users" to emptyList<Any>())
        val ids = listOf("IM:FriendNtf", "IM:Notice", "IM:GRP:Send", "IM:User:Flower:Send", "IM:GRP:Rob", "IM:GRP:RobEnd", "IM:User:Flower:Rob",
            "IM:User:Flower:Expire", "IM:GRP:Expire:Notice", "IM:User:Flower:Expire:Notice", "Wallet:Recharge", "Wallet:Withdraw",
            "Im:User:Disable", "RC:InfoNtf", "IM:GroupNotice", "IM:GroupHelper", "IM:Friend:Card")
        synchronized(store) { ids.forEach { store.custom(b.first, a.first, null, it, d + ("data" to d)) } }
        loginAs(a)
        val chat = open(CustomTUIC2CChatActivity::class.java, "chatType" to 1, "chatId" to b.first)
        val list = chat.window.decorView.all().filterIsInstance<RecyclerView>().first()
        // Every custom type must become exactly one list row.
        until { list.adapter!!.itemCount == ids.size }
        ids.forEachIndexed { i, id ->
            list.scrollToPosition(i); shadowOf(Looper.getMainLooper()).idle()
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            // The business id is the failure message, so a failing assertion names the message
            // type. A row passes when it holds a ComposeView or any shown TextView with non-blank
            // text.
            assertTrue(id, row.all().any { it is ComposeView || it is TextView && it.isShown && it.text.isNotBlank() })
            // The notice row is tapped through its "标题" text and must open the notice detail page.
            if (id == "IM:Notice") { compose.onAllNodes(hasText("标题")).onFirst().performClick()
                assertEquals(CustomImNoticeDetailActivity::class.java.name, started()) }
        }
    }

    @Test
    fun groupHelperEvent() {
        val a = user(); val b = user(); val c = user(); befriend(a, b); befriend(b, c)
        val g = group(a, b)
        loginAs(a)
        val events = ArrayList<String>()
        // A throwaway subscriber that records the group id of every refresh event posted while it
        // is registered.
        val sub = object { @Subscribe fun on(e: EventRefreshGroupNumberInfoBean) { events += e.groupId } }
        EventBus.getDefault().register(sub)
        // Custom data that is not JSON, or has no businessID, is passed over.
        synchronized(store) { listOf("不是JSON", "{}").forEach { store.send(b.first, a.first, null, 2, null, it) } }
        // `b` is a member but not the owner, so the invitation becomes a group-helper message for
        // `a`, which must post a refresh event for `g` and a notification.
        post("/api/group/invite", b.second, "groupId" to g, "userIds" to "${c.first}")
        until { events.isNotEmpty() }
        EventBus.getDefault().unregister(sub)
        // Exactly one event, for `g`: the two malformed messages added none.
        assertEquals(listOf(g), events)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty())
    }

    @Test
    fun exclusivePacket() {
        val a = user("100"); val b = user(); val c = user(); befriend(a, b); befriend(a, c)
        val g = group(a, b, c)
        loginAs(a)
        val send = open(SendGroupRedPacketActivity::class.java, "groupId" to g)
        // "请选择" starts the member picker from the send page, so its Intent is taken from that
        // activity's shadow rather than the application's.
        click("专属红包"); click("请选择")
        ActivityScenario.launch<GroupNumberListActivity>(shadowOf(send).nextStartedActivity)
        val name = post("/api/user/my", c.second)["data"].asJsonObject["username"].asString
        seen(name); compose.onAllNodes(hasText(name)).onFirst().performClick()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("2")
        click("塞钱进红包"); pay("123456")
        until { send.isFinishing }
        // The exclusive packet must name `c` alone as its appointed receiver.
        assertEquals(listOf(c.first), store.packets.values.single { it.group == g }.appoint)

        // A packet row bound to an exclusive packet and then again to a normal one drops the exclusive style.
        val row = CustomRedpacketHolder(MessageContentHolder.createItemView(open(CustomGroupChatActivity::class.java, "chatType" to 2, "chatId" to g)))
        val label = row.itemView.findViewById<TextView>(R.id.tv_left_bottom)
        // Builds a red-packet custom message with the given appointed ids (or none), lets the bean
        // parse it, and binds it at position 0.
        fun bind(appoint: List<String>?) = row.layoutViews(CustomImGrpSendBean().apply { onProcessMessage(V2TIMManager.getMessageManager().createCustomMessage(
            Gson().toJson(mapOf("businessID" to "IM:GRP:Send", "data" to mapOf("id" to "0", "money" to "2", "appointUserId" to appoint))).toByteArray())) }, 0)
        bind(listOf("${c.first}")); until { label.text.endsWith("定向红包") }
        bind(null); until { label.text.endsWith("红包") && !label.text.endsWith("定向红包") }
    }
}
