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
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.android.chat.ouge.R
import com.android.chat.ouge.TestServer
import com.android.chat.ouge.TestServer.post
import com.android.chat.ouge.database.MyAppDatabase
import com.android.chat.ouge.ext.putMmkvValue
import com.android.chat.ouge.ext.setUserInfo
import com.android.chat.ouge.ui.chat.chat.CustomTUIC2CChatActivity
import com.android.chat.ouge.ui.chat.frienddetail.FriendDetailActivity
import com.android.chat.ouge.ui.chat.sendpacket.SendPrivateRedPacketActivity
import com.android.chat.ouge.ui.chat.sharefriendcard.ShareFriendsCardActivity
import com.android.chat.ouge.ui.chat.transfer.TransferActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.start()
        }
    }

    @After
    fun end() = TestServer.endIm()

    private val store get() = TestServer.server.store

    private fun until(check: () -> Boolean) {
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (check()) return; Thread.sleep(100) }
        throw AssertionError("timed out")
    }

    private fun user(money: String? = null): Pair<Long, String> {
        val token = TestServer.register().second
        post("/api/wallet/setPayPassword", token, "password" to "123456")
        money?.let { TestServer.server.markPaid(post("/api/wallet/recharge", token, "money" to it)["data"].asJsonObject["orderId"].asString) }
        return post("/api/user/my", token)["data"].asJsonObject["id"].asLong to token
    }

    private fun befriend(a: Pair<Long, String>, b: Pair<Long, String>) {
        post("/api/friend/apply", a.second, "userId" to "${b.first}", "reason" to "", "source" to "1")
        val apply = post("/api/friend/apply/list", b.second)["data"].asJsonArray[0].asJsonObject["id"].asString
        post("/api/friend/apply/process", b.second, "applyId" to apply, "status" to "1")
    }

    private fun loginAs(u: Pair<Long, String>) {
        putMmkvValue("token", u.second)
        putMmkvValue("login", true)
        setUserInfo(post("/api/user/my", u.second)["data"].toString())
        var done = false
        V2TIMManager.getInstance().login("${u.first}", post("/api/user/refresh/token", u.second)["data"].asString,
            object : V2TIMCallback { override fun onSuccess() { done = true }; override fun onError(code: Int, desc: String?) {} })
        until { done }
    }

    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(ApplicationProvider.getApplicationContext(), cls)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        lateinit var a: T
        ActivityScenario.launch<T>(intent).onActivity { a = it }
        return a
    }

    private fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())
    private fun Activity.text(t: String) = window.decorView.all().firstOrNull { it is TextView && it.text.toString() == t && it.isShown }
    private fun started() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity?.component?.className

    private fun pay(password: String) {
        password.forEach { compose.onAllNodes(hasText("$it") and hasClickAction()).onFirst().performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun c2cChatShowsHistorySendsTextOffersMoreEntriesAndOpensTheFriendOnAvatarTap() {
        val a = user(); val b = user(); befriend(a, b)
        synchronized(store) { store.send(b.first, a.first, null, 1, "你好", null) }
        loginAs(a)
        val chat = open(CustomTUIC2CChatActivity::class.java, "chatType" to 1, "chatId" to b.first)
        until { chat.text("你好") != null }
        chat.window.decorView.all().filterIsInstance<EditText>().first().setText("在吗")
        chat.text("发送")!!.performClick()
        until { chat.text("在吗") != null }
        chat.text("+")!!.performClick()
        mapOf("红包" to SendPrivateRedPacketActivity::class, "转账" to TransferActivity::class, "名片" to ShareFriendsCardActivity::class)
            .forEach { (entry, page) -> chat.text(entry)!!.performClick(); assertEquals(page.java.name, started()) }
        chat.window.decorView.all().first { it is ImageView && it.tag == "tui_message_avatar" && it.isShown }.performClick()
        assertEquals(FriendDetailActivity::class.java.name, started())
    }

    @Test
    fun privateRedPacketNeedsAnAmountAndThePayPasswordThenTheFriendRobsIt() {
        val a = user("100"); val b = user(); befriend(a, b)
        loginAs(a)
        val send = open(SendPrivateRedPacketActivity::class.java, "userId" to b.first)
        compose.onAllNodes(hasText("塞钱进红包") and hasClickAction()).onFirst().performClick()
        pay("123456")
        until { ShadowToast.getTextOfLatestToast() == "请输入正确的金额" }
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("5")
        compose.onAllNodes(hasText("塞钱进红包") and hasClickAction()).onFirst().performClick()
        pay("111111")
        until { ShadowToast.getTextOfLatestToast() == "支付密码错误" }
        compose.onAllNodes(hasText("塞钱进红包") and hasClickAction()).onFirst().performClick()
        pay("123456")
        until { send.isFinishing }
        assertEquals("95.00", post("/api/user/wallet", a.second)["data"].asJsonObject["money"].asBigDecimal.setScale(2).toPlainString())

        TestServer.endIm(); loginAs(b)
        val chat = open(CustomTUIC2CChatActivity::class.java, "chatType" to 1, "chatId" to a.first)
        until { chat.text("恭喜发财，大吉大利") != null }
        chat.text("恭喜发财，大吉大利")!!.performClick()
        until { ShadowToast.getTextOfLatestToast() == "已领取￥5.00" }
        val id = store.packets.values.single { it.from == a.first }.id
        until { runBlocking { MyAppDatabase.getDatabase(chat).redPacketDao().getRedPacketById(id) } != null }
        until { chat.window.decorView.all().any { it.id == R.id.im_redpack_icon && shadowOf((it as ImageView).drawable).createdFromResId == R.mipmap.im_redpack_small_opened } }
        assertEquals("5.00", post("/api/user/wallet", b.second)["data"].asJsonObject["money"].asBigDecimal.setScale(2).toPlainString())
    }
}
