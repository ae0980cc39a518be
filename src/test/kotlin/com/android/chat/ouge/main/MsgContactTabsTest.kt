/*
 * Exercises the message and contacts tabs of the main screen, and the screens they start, against
 * the test server. Each test registers accounts and makes friends or groups through the API. It
 * then stores one account as logged in and launches MainActivity, waiting until IM reports that
 * user. Started screens are taken from the shadow activity's queue and relaunched from the same
 * intent so they can be driven further. Chat starts are reduced to class-name:chatId strings. View
 * lists are measured and laid out by hand to read their rows, and popups are reached through
 * Robolectric shadows.
 */
package com.android.chat.ouge.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.android.chat.ouge.R
import com.android.chat.ouge.ServerTest
import com.android.chat.ouge.TestServer
import com.android.chat.ouge.TestServer.post
import com.android.chat.ouge.ui.main.MainActivity
import com.google.gson.JsonObject
import com.king.camera.scan.CameraScan
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MsgContactTabsTest : ServerTest() {
    @After
    fun close() {
        // Closes the main screen's scenario only when a test has launched one.
        if (::scenario.isInitialized) scenario.close()
    }

    /**
     * Reads the profile once at construction, so info holds the user as it was then.
     */
    private class Account(val name: String, val token: String) {
        val info: JsonObject = post("/api/user/my", token)["data"].asJsonObject
        val id get() = info["id"].asString
    }

    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * The optional username update is made before Account reads the profile, so info already
     * carries the new name.
     */
    private fun account(username: String? = null) = TestServer.register().let { (n, t) ->
        username?.let { post("/api/user/update", t, "username" to it) }
        Account(n, t)
    }

    private fun befriend(me: Account, other: Account) {
        // other applies to me, and me processes the first entry of its own application list.
        post("/api/friend/apply", other.token, "userId" to me.id, "reason" to "hi", "source" to "3")
        val apply = post("/api/friend/apply/list", me.token)["data"].asJsonArray[0].asJsonObject
        post("/api/friend/apply/process", me.token, "applyId" to apply["id"].asString)
    }

    /**
     * Advances the main looper by 50 ms on each poll, so delayed posts run too, not only tasks due
     * now.
     */
    private fun until(cond: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); cond()
    }

    /** Logged in as [me] without the login screen; the main screen once the IM login is done. */
    private fun main(me: Account, tab: Int = 0): MainActivity {
        TestServer.storeLogin(me.token)
        lateinit var main: MainActivity
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { main = it }
        // The tab is selected only after IM reports me as logged in.
        until { V2TIMManager.getInstance().loginUser == me.id }
        main.selectedIndexTab(tab)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * Waits for from to start something, then takes that intent off its queue.
     */
    private fun started(from: Activity): Intent {
        until { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Yields, for example, CustomTUIC2CChatActivity:42 for a one-to-one chat. A missing extra
     * gives ":null".
     */
    private fun chat(from: Activity) = started(from).let { it.component!!.className.substringAfterLast('.') + ":" + it.getStringExtra("chatId") }

    private fun <A : Activity> launch(intent: Intent): A {
        lateinit var a: A
        ActivityScenario.launch<A>(intent).onActivity { a = it }
        return a
    }

    /**
     * Finds a tab's fragment by tag, as in MSG and COMMUNITY below. requireView throws if it has
     * no view.
     */
    private fun tab(main: MainActivity, tag: String) = main.supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    /**
     * Opens the tab's plus popup and clicks the entry whose text matches exactly. first throws if
     * none matches.
     */
    private fun menu(main: MainActivity, entry: String, tag: String = "MSG") {
        tab(main, tag).findViewById<View>(R.id.ivMsgAdd).performClick()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as LinearLayout
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == entry }.performClick()
    }

    private fun rows(rv: RecyclerView): List<View> {
        // Measures and lays out at 1080x1920 so the RecyclerView binds rows without a window. Only
        // rows that fit in that height are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Matches a row by the text of its second child's first child. A row shaped otherwise makes
     * the casts throw.
     */
    private fun rowNamed(rv: RecyclerView, name: String) =
        rows(rv).firstOrNull { ((it as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(0).let { t -> (t as TextView).text == name } }

    private fun scan(main: MainActivity, scanned: String, tag: String = "MSG") {
        menu(main, "扫一扫", tag)
        // The scanned text returns as the result of the started scan screen. Idling then lets the
        // screen act on it.
        shadowOf(main).receiveResult(started(main), Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, scanned))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun conversationListOpensAndPinsChatsAndMessagesTabShowsNoticeAndSystemChat() {
        val me = account(); val friend = account("会话好友")
        befriend(me, friend)
        val main = main(me)
        val rv = tab(main, "MSG").findViewById<ViewGroup>(R.id.container).getChildAt(0) as RecyclerView
        until { rowNamed(rv, "会话好友") != null }
        assertEquals("充值如未到账，请联系在线客服。", main.findViewById<TextView>(R.id.tv_app_noice).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.clAppNoice).visibility)
        rowNamed(rv, "会话好友")!!.performClick()
        assertEquals("CustomTUIC2CChatActivity:" + friend.id, chat(main))
        // The server's own pinned set, checked again on each poll of the wait below.
        val pinned = TestServer.server.store.users[me.id.toLong()]!!.pinned
        // The first pass pins and the second unpins. The first menu item carries the same title in
        // both states.
        for (pin in listOf(true, false)) {
            rowNamed(rv, "会话好友")!!.performLongClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            assertEquals("置顶聊天", popup.menu.getItem(0).title)
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
            // The row shows the new state before the next long press reads it.
            val shade = if (pin) 0xFFEDEDED.toInt() else Color.WHITE
            until { ("c2c_" + friend.id in pinned) == pin && (rowNamed(rv, "会话好友")?.background as? ColorDrawable)?.color == shade }
        }
        // The notice icon opens a one-to-one chat with chatId 7.
        main.findViewById<View>(R.id.iv_msg_notice).performClick()
        assertEquals("CustomTUIC2CChatActivity:7", chat(main))
    }

    @Test
    fun plusMenuCreatesGroupFromPickedFriendsAndScanOpensAddFriendOrWarns() {
        val me = account(); val friend = account("建群好友")
        befriend(me, friend)
        val main = main(me)
        menu(main, "创建群聊")
        launch<Activity>(started(main))
        // With no friend picked, finishing shows a toast instead of going on.
        compose.onNodeWithText("完成(0)").performClick()
        assertEquals("请选择好友", ShadowToast.getTextOfLatestToast())
        until { compose.onAllNodes(hasText("建群好友")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("建群好友").performClick()
        compose.onNodeWithText("完成(1)").performClick()
        until { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("新建的群")
        compose.onNodeWithText("创建").performClick()
        // The chat start is awaited first, so the new group exists in the store when it is looked
        // up.
        val opened = chat(main)
        val group = TestServer.server.store.groups.values.first { it.name == "新建的群" }
        assertTrue(friend.id.toLong() in group.members)
        assertEquals("CustomGroupChatActivity:" + group.id, opened)

        scan(main, "ouge://add?p=" + friend.id)
        assertEquals(friend.id, started(main).getStringExtra("userId"))
        scan(main, "https://example.com/other")
        assertEquals("请扫描正确的二维码", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchFindsFriendsGroupsAndMessagesAndOpensTheirChats() {
        val me = account(); val friend = account("猫猫友")
        befriend(me, friend)
        val group = post("/api/group/create", me.token, "userIds" to friend.id, "name" to "猫猫群")["data"].asJsonObject["id"].asString
        // The friend's message is sent before launch under the store lock, so the search can match
        // its text.
        synchronized(TestServer.server.store) { TestServer.server.store.send(friend.id.toLong(), me.id.toLong(), null, 1, "猫猫你好", null) }
        val main = main(me)
        main.findViewById<View>(R.id.ivSearch).performClick()
        val search = launch<Activity>(started(main))
        compose.onNode(hasSetTextAction()).performTextInput("猫猫")
        // The search button is the first clickable node with that text.
        compose.onAllNodes(hasText("搜索") and hasClickAction()).onFirst().performClick()
        until { listOf("猫猫友", "猫猫群", "猫猫你好").all { compose.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() } }
        compose.onNodeWithText("猫猫你好").performClick()
        // A message result opens the one-to-one chat with its sender.
        assertEquals("CustomTUIC2CChatActivity:" + friend.id, chat(search))
        compose.onNodeWithText("猫猫群").performClick()
        assertEquals("CustomGroupChatActivity:$group", chat(search))
    }

    @Test
    fun newFriendApplicationAcceptedMakesBothFriends() {
        val me = account(); val other = account("申请人")
        // The application exists before launch. Accepting it on the new-friends screen must make
        // each side list the other.
        post("/api/friend/apply", other.token, "userId" to me.id, "reason" to "我是申请人", "source" to "3")
        val main = main(me)
        main.findViewById<View>(R.id.iv_new_friends).performClick()
        launch<Activity>(started(main))
        until { compose.onAllNodes(hasText("我是申请人")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("同意").performClick()
        until { compose.onAllNodes(hasText("已添加")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(post("/api/friend/list", other.token)["data"].asJsonArray.any { it.asJsonObject["userId"].asString == me.id })
        assertTrue(post("/api/friend/list", me.token)["data"].asJsonArray.any { it.asJsonObject["userId"].asString == other.id })
    }

    @Test
    fun contactsListFriendsAndGroupsWithSearchAndOpenOnlyMutualFriends() {
        val me = account(); val a = account("甲友"); val b = account("乙友")
        befriend(me, a); befriend(me, b)
        val group = post("/api/group/create", me.token, "userIds" to a.id, "name" to "通讯录群")["data"].asJsonObject["id"].asString
        // Tab index 1 opens the contacts tab.
        val main = main(me, 1)
        until { compose.onAllNodes(hasText("乙友")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("甲")
        until { compose.onAllNodes(hasText("乙友")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("甲友").performClick()
        assertEquals("CustomTUIC2CChatActivity:" + a.id, chat(main))
        compose.onNode(hasSetTextAction()).performTextClearance()
        // Only b deletes the friendship, on the server. The row still shows, and clicking it gives
        // a toast and starts nothing.
        post("/api/friend/delete", b.token, "userId" to me.id)
        compose.onNodeWithText("乙友").performClick()
        until { ShadowToast.getTextOfLatestToast() == "对方还不是您的好友" }
        assertTrue(shadowOf(main).peekNextStartedActivity() == null)

        // The group section takes its own filter, and a group row opens its group chat.
        compose.onNodeWithText("群聊").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("通讯录")
        until { compose.onAllNodes(hasText("通讯录群")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("通讯录群").performClick()
        assertEquals("CustomGroupChatActivity:$group", chat(main))

        main.findViewById<View>(R.id.ivGotoGroupList).performClick()
        val intent = started(main)
        // Closing the main screen first leaves the group list as the only Compose content for the
        // text finders.
        scenario.close()
        val list = launch<Activity>(intent)
        until { compose.onAllNodes(hasText("通讯录群")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("通讯录群").performClick()
        assertEquals("CustomGroupChatActivity:$group", chat(list))
    }

    @Test
    fun contactsPlusMenuSendsFriendApplicationAndWarnsOnForeignCode() {
        val me = account(); val other = account()
        val main = main(me, 1)
        // A foreign code scanned from the contacts tab's plus menu gives the same toast.
        scan(main, "https://example.com/other", "COMMUNITY")
        assertEquals("请扫描正确的二维码", ShadowToast.getTextOfLatestToast())
        menu(main, "添加好友", "COMMUNITY")
        val intent = started(main)
        // As above, the main screen is closed so its nodes do not match alongside the search
        // screen's.
        scenario.close()
        val search = launch<Activity>(intent)
        compose.onNode(hasSetTextAction()).performTextInput(other.name)
        compose.onNodeWithText("搜索").performClick()
        // The search starts another screen carrying the add button. That screen is launched from
        // its intent.
        launch<Activity>(started(search))
        until { compose.onAllNodes(hasText("添加到通讯录")).fetchSemanticsNodes().isNotEmpty() }
        // The verification field is the editable node showing this text.
        compose.onNode(hasSetTextAction() and hasText("填写验证信息")).performTextInput("请加我")
        compose.onNodeWithText("添加到通讯录").performClick()
        until { ShadowToast.getTextOfLatestToast() == "申请已发送" }
        // The application must reach the other user's list with my id and the typed reason.
        val apply = post("/api/friend/apply/list", other.token)["data"].asJsonArray[0].asJsonObject
        assertEquals(me.id to "请加我", apply["userId"].asString to apply["reason"].asString)
    }
}
