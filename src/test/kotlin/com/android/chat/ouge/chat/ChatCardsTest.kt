/*
 * Robolectric UI tests that drive the chat screens against the shared stub server. Each test
 * registers fresh accounts over HTTP and sets up friendships, groups and messages, either through
 * server calls or by writing into the server's store while holding its lock. It then logs one
 * account in, launches a chat activity and checks the Intent that a tap starts, or the server
 * store. Plain Android views are found by walking the window's view tree, and Compose nodes are
 * found through the compose rule. A tap that starts a page must be followed by exactly one
 * `next()`, which consumes that queued Intent, so the next check doesn't read an older start.
 */
package com.android.chat.ouge.chat

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.android.chat.ouge.ServerTest
import com.android.chat.ouge.TestServer
import com.android.chat.ouge.TestServer.post
import com.android.chat.ouge.TestServer.until
import com.android.chat.ouge.ui.chat.chat.CustomGroupChatActivity
import com.android.chat.ouge.ui.chat.chat.CustomTUIC2CChatActivity
import com.android.chat.ouge.ui.main.addfriend.AddFriendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatCardsTest : ServerTest() {
    /**
     * Read through a getter each time. The shown code holds `synchronized(store)` whenever it
     * walks or writes the message list, because the server touches the same store while answering
     * requests.
     */
    private val store get() = TestServer.server.store
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Returns (user id, token). The id comes from GET `/api/user/my`, because `register` only
     * hands back the login name and token.
     */
    private fun user(): Pair<Long, String> {
        val token = TestServer.register().second
        return post("/api/user/my", token)["data"].asJsonObject["id"].asLong to token
    }

    /**
     * The server-side username, which `register` builds from "用户" and a counter; tests look for
     * this exact text on screen.
     */
    private fun name(u: Pair<Long, String>) = post("/api/user/my", u.second)["data"].asJsonObject["username"].asString

    /**
     * `a` applies to `b`, and `b` accepts with its own token, so the friendship exists before any
     * screen opens.
     */
    private fun befriend(a: Pair<Long, String>, b: Pair<Long, String>) = TestServer.befriend(a.second, b.first, b.second)

    private fun loginAs(u: Pair<Long, String>) = TestServer.loginAs(u.first, u.second)

    /**
     * `onActivity` runs before `launch` returns, so `a` is set when it is returned. `chatId` is
     * always passed as a string extra, whatever its type. The scenario is not closed, so the chat
     * stays open for later steps.
     */
    private fun <T : Activity> open(cls: Class<T>, chatType: Int, chatId: Any): T {
        lateinit var a: T
        ActivityScenario.launch<T>(Intent(app, cls).putExtra("chatType", chatType).putExtra("chatId", "$chatId")).onActivity { a = it }
        return a
    }

    /**
     * A lazy depth-first walk that yields the view itself and then every descendant.
     */
    private fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())
    /**
     * Matches by suffix, and only views that are shown count. A row whose text ends with "点击查看"
     * matches, and entries in a hidden panel are not found until that panel opens.
     */
    private fun Activity.text(t: String) = window.decorView.all().firstOrNull { it is TextView && it.text.endsWith(t) && it.isShown }
    /**
     * Removes and returns the next Intent queued on the shadow application, or null when nothing
     * was started.
     */
    private fun next() = shadowOf(app).nextStartedActivity
    private fun click(t: String) = compose.onAllNodes(hasText(t) and hasClickAction()).onFirst().performClick()
    /**
     * Polls through `TestServer.until`, which idles the main looper between checks and gives up
     * after ten seconds.
     */
    private fun seen(t: String) = until { compose.onAllNodes(hasText(t)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Creates a group owned by `a` whose initial members are `m`, sent as a comma-joined id list
     * such as "12,15", and returns the group id as a string.
     */
    private fun group(a: Pair<Long, String>, vararg m: Pair<Long, String>) =
        post("/api/group/create", a.second, "userIds" to m.joinToString(",") { "${it.first}" })["data"].asJsonObject["id"].asString

    /** From the open chat's "more" 名片 entry: pick [friend] and confirm; the card message is sent. */
    private fun share(chat: Activity, friend: String) {
        // "+" opens the more panel. "名片" then queues the share page, which `page` launches.
        chat.text("+")!!.performClick()
        chat.text("名片")!!.performClick()
        page(friend, "确定")
    }

    /** Opens the page the last tap started, taps [taps] in turn and waits until it closes itself. */
    private fun page(vararg taps: String) {
        // Robolectric only records a started Intent, so the page is launched by hand. Each tap
        // first waits until its text appears. The page must finish on its own after the last tap,
        // and the scenario is closed afterwards so it doesn't linger into later steps.
        lateinit var page: Activity
        val scenario = ActivityScenario.launch<Activity>(next()).onActivity { page = it }
        taps.forEach { seen(it); click(it) }
        until { page.isFinishing }
        scenario.close()
    }

    /**
     * The newest stored message whose custom data carries the friend-card business id. It throws
     * if none has been stored yet.
     */
    private fun lastCard() = synchronized(store) { store.msgs.last { it.customData?.contains("IM:Friend:Card") == true } }

    @Test
    fun shareAndTapCards() {
        // `c` is a friend of `a` and becomes the shared card. `d` is deliberately not a friend of
        // `a`.
        val a = user(); val b = user(); val c = user(); val d = user(); befriend(a, b); befriend(a, c)
        val g = group(a, b)
        val bn = name(b); val cn = name(c); val dn = name(d)
        // Two cards from `b` to `a` go straight into the store: one for `b` (a friend of `a`) and
        // one for `d` (a stranger). They are in the history before `a` logs in.
        synchronized(store) { for ((u, n) in listOf(b to bn, d to dn)) store.custom(b.first, a.first, null, "IM:Friend:Card", mapOf("userId" to "${u.first}", "head" to "", "username" to n)) }
        loginAs(a)
        val chat = open(CustomTUIC2CChatActivity::class.java, 1, b.first)
        seen(bn); compose.onAllNodes(hasText(bn)).onFirst().performClick()
        // The card tap starts its page asynchronously, so the test waits until an Intent is queued
        // before consuming it.
        until { shadowOf(app).peekNextStartedActivity() != null }
        // A friend's card opens the one-to-one chat with that friend.
        next().let { assertEquals(CustomTUIC2CChatActivity::class.java.name, it.component!!.className); assertEquals("${b.first}", it.getStringExtra("chatId")) }
        seen(dn); compose.onAllNodes(hasText(dn)).onFirst().performClick()
        until { shadowOf(app).peekNextStartedActivity() != null }
        // A stranger's card opens the add-friend page for that user instead.
        next().let { assertEquals(AddFriendActivity::class.java.name, it.component!!.className); assertEquals("${d.first}", it.getStringExtra("userId")) }

        // Sharing `c`'s card in the chat with `b` must produce a message addressed to `b` that
        // carries `c`'s id in its payload.
        share(chat, cn)
        val card = lastCard()
        assertEquals("${b.first}", card.userID); assertTrue(card.customData!!.contains("\"userId\":\"${c.first}\""))
        // The same share from a group chat must produce a message addressed to the group rather
        // than to a user.
        share(open(CustomGroupChatActivity::class.java, 2, g), cn)
        assertEquals(g, lastCard().groupID)
    }

    @Test
    fun groupHelperAgreeIgnore() {
        val a = user(); val b = user(); val c = user(); val d = user(); befriend(a, b)
        val g = group(a, b)
        // `b` is a member but not the owner, so each invitation waits for the owner and produces a
        // row for `a`.
        post("/api/group/invite", b.second, "groupId" to g, "userIds" to "${c.first}")
        post("/api/group/invite", b.second, "groupId" to g, "userIds" to "${d.first}")
        loginAs(a)
        // Opens the one-to-one chat with id 7, which is where this test expects the two invitation
        // rows to show.
        val chat = open(CustomTUIC2CChatActivity::class.java, 1, 7)
        until { chat.text("点击查看") != null }
        val rows = chat.window.decorView.all().filter { it is TextView && it.text.endsWith("点击查看") }.toList()
        assertEquals(2, rows.size)
        // Rows are paired in view-tree order: the first is accepted with "同意", the second ignored
        // with "忽略". Each row tap starts a page, and `page` handles it and waits for it to close.
        for ((row, action) in rows.zip(listOf("同意", "忽略"))) {
            row.performClick()
            page(action)
        }
        val members = store.groups[g]!!.members.keys
        assertTrue(c.first in members); assertTrue(d.first !in members)
        // Sorted by invite id, the statuses read 1 for the accepted invitation and 2 for the
        // ignored one.
        assertEquals(listOf(1, 2), store.invites.values.sortedBy { it["id"] as Long }.map { it["status"] })
    }

    @Test
    fun kickedWhileChatOpen() {
        val a = user(); val b = user(); befriend(a, b)
        val g = group(a, b)
        loginAs(b)
        val chat = open(CustomGroupChatActivity::class.java, 2, g)
        // Waiting for the creation tip ensures the chat has loaded before `a` kicks `b`; the
        // notice must then show in the page that is already open.
        until { chat.text("创建了群聊") != null }
        post("/api/group/kick", a.second, "groupId" to g, "userIds" to "${b.first}")
        seen("你不在当前群聊内")
    }

    @Test // the platform's ban notice in the open group locks the page
    fun bannedWhileChatOpen() {
        val a = user(); val b = user(); befriend(a, b)
        val g = group(a, b)
        loginAs(b)
        val chat = open(CustomGroupChatActivity::class.java, 2, g)
        until { chat.text("创建了群聊") != null }
        // The ban notice is written into the group by `a` while `b` has the chat open.
        synchronized(store) { store.custom(a.first, null, g, "Im:User:Disable", mapOf("content" to "封禁")) }
        seen("封禁提示")
    }
}
