/*
 * Robolectric UI tests for group settings, member management, group management and the member
 * pages, run against the stub server. Each test registers accounts, makes friendships and a group
 * named "老友群" on the server, logs one account in and opens the group settings screen. Pages
 * started by taps are launched by hand through `next`, usually inside `use` so they close when the
 * step ends, and the screen that started them is closed first when both would show the same names.
 * Results are checked in the server store: member ranks, flags, names and the black list. One test
 * also checks the Room member table.
 */
package com.android.chat.ouge.group

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.android.chat.ouge.ServerTest
import com.android.chat.ouge.TestServer
import com.android.chat.ouge.TestServer.post
import com.android.chat.ouge.app.MyApplication
import com.android.chat.ouge.database.MyAppDatabase
import com.android.chat.ouge.ui.chat.chat.CustomGroupChatActivity
import com.android.chat.ouge.ui.chat.groupsetting.GroupSettingActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GroupJobsTest : ServerTest() {
    /**
     * An account's id, token and server username, as used for server calls and on-screen lookups.
     */
    class U(val id: Long, val t: String, val name: String)

    private val store get() = TestServer.server.store
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Waits through the compose rule, with a ten-second limit, and idles the main looper on each
     * poll so posted work and network callbacks get delivered.
     */
    private fun until(f: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); f() }
    private fun seen(t: String) = until { compose.onAllNodes(hasText(t)).fetchSemanticsNodes().isNotEmpty() }
    private fun gone(t: String) = until { compose.onAllNodes(hasText(t)).fetchSemanticsNodes().isEmpty() }
    private fun toast(t: String) = until { ShadowToast.getTextOfLatestToast() == t }
    /**
     * Waits for the text first, then taps the first node with that text that has a click action.
     */
    private fun click(t: String) { seen(t); tap(compose.onAllNodes(hasText(t) and hasClickAction()).onFirst()) }
    /**
     * Scrolls the node into view when it sits in a scrollable container. When it doesn't, the
     * scroll fails and `runCatching` ignores it, and the click still happens.
     */
    private fun tap(n: SemanticsNodeInteraction) = n.apply { runCatching { performScrollTo() } }.performClick()
    /**
     * Clears the first text field before typing, so `type("")` just empties it.
     */
    private fun type(t: String) = compose.onAllNodes(hasSetTextAction()).onFirst().run { performTextClearance(); performTextInput(t) }

    private fun user(): U {
        val t = TestServer.register().second
        val me = post("/api/user/my", t)["data"].asJsonObject
        return U(me["id"].asLong, t, me["username"].asString)
    }

    private fun befriend(a: U, b: U) = TestServer.befriend(a.t, b.id, b.t)

    /** The group-create path CreateGroupDialog calls, by its owner [a]. */
    private fun group(a: U, vararg m: U) =
        post("/api/group/create", a.t, "userIds" to m.joinToString(",") { "${it.id}" }, "name" to "老友群")["data"].asJsonObject["id"].asString

    private fun loginAs(u: U) = TestServer.loginAs(u.id, u.t)

    /**
     * Returns the scenario, for closing, and the activity, for checking `isFinishing`.
     */
    private fun settings(g: String): Pair<ActivityScenario<GroupSettingActivity>, GroupSettingActivity> {
        lateinit var a: GroupSettingActivity
        val s = ActivityScenario.launch<GroupSettingActivity>(Intent(app, GroupSettingActivity::class.java).putExtra("groupId", g)).onActivity { a = it }
        seen("老友群")
        return s to a
    }

    /**
     * Waits until a tap has queued an Intent, then consumes it.
     */
    private fun started(): Intent {
        until { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** Opens the activity the last click started (after [from], a screen with the same names, is closed). */
    private fun next(from: ActivityScenario<*>? = null): ActivityScenario<Activity> = started().let { from?.close(); ActivityScenario.launch(it) }

    /**
     * The simple class name, such as "GroupManageActivity", compared without the package.
     */
    private fun name(i: Intent) = i.component!!.className.substringAfterLast('.')

    /**
     * The member's rank in the server store, or null when the user is not a member. In these tests
     * a member invited by the owner has 3 and an administrator has 2.
     */
    private fun rank(g: String, u: U) = store.groups[g]!!.members[u.id]

    /**
     * Takes the screen down to CREATED and back to RESUMED, so any reload it does on resume
     * happens after a sub-page has changed the data.
     */
    private fun resume(s: ActivityScenario<*>) { s.moveToState(Lifecycle.State.CREATED); s.moveToState(Lifecycle.State.RESUMED) }

    @Test // info, rename (an empty name is refused), intro, album avatar, pin, mute all, clean and search history
    fun ownerEditsGroupSettings() {
        val a = user(); val b = user(); befriend(a, b)
        val g = group(a, b)
        loginAs(a)
        // Until the group info loads (here its first request fails), the header shows no name, not "null".
        TestServer.failOnce("/api/group/info")
        val first = ActivityScenario.launch<GroupSettingActivity>(Intent(app, GroupSettingActivity::class.java).putExtra("groupId", g))
        toast("网络错误"); gone("null")
        first.close()
        settings(g)
        seen("共2人"); seen(b.name)
        click("群聊名称")
        type("新群名"); click("确认")
        toast("修改成功"); seen("新群名")
        click("群聊名称")
        // An empty name is refused with a toast, and the old name stays both on screen and on the
        // server.
        type(""); click("确认")
        toast("请输入群名称")
        seen("新群名")
        assertEquals("新群名", store.groups[g]!!.name)
        click("群介绍")
        type("周末爬山"); click("确认")
        seen("周末爬山")
        click("群头像")
        assertEquals("PictureSelectorSupporterActivity", name(started()))
        // Simulates the picture selector returning one local image by calling its result listener
        // directly. The group's image on the server must become that path.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { realPath = "/sdcard/g.jpg" }))
        until { store.groups[g]!!.img == "/sdcard/g.jpg" }
        // The first toggle on the page pins the conversation ("group_" plus the id in the user's
        // pinned set). The second turns on mute-all.
        tap(compose.onAllNodes(isToggleable())[0])
        until { "group_$g" in store.users[a.id]!!.pinned }
        tap(compose.onAllNodes(isToggleable())[1])
        until { store.groups[g]!!.muteAll }
        click("清空聊天记录")
        seen("是否清消息记录？"); click("确认")
        toast("清除成功")
        // Clearing history records the conversation key in the owner's clear set on the server.
        assertTrue("group_$g" in store.users[a.id]!!.clearSeq)
        click("查找聊天记录")
        assertEquals("CustomSearchMainActivity", name(started()))
    }

    @Test // invite, add administrator, remove, group management, then the owner dissolves the group
    fun ownerManagesMembersThenDissolves() {
        val a = user(); val b = user(); val c = user(); befriend(a, b); befriend(a, c)
        val g = group(a, b)
        loginAs(a)
        lateinit var chat: Activity
        // The group chat is opened first, so the test can check that dissolving the group also
        // closes it.
        ActivityScenario.launch<CustomGroupChatActivity>(Intent(app, CustomGroupChatActivity::class.java)
            .putExtra("chatType", 2).putExtra("chatId", g)).onActivity { chat = it }
        var s = settings(g).first
        click("邀请")
        next(s).use {
            // The invite page lists `c`, a friend not yet in the group, and leaves out `b`, who is
            // already a member.
            seen(c.name); gone(b.name)
            click(c.name); click("邀请(1)")
            toast("邀请成功")
        }
        // An owner's invitation takes effect at once, with rank 3.
        assertEquals(3, rank(g, c))
        s = settings(g).first
        click("添加管理员")
        next(s).use { click(c.name); click("确定(1)"); toast("设置成功") }
        assertEquals(2, rank(g, c))
        s = settings(g).first
        click("移除")
        next(s).use { click(b.name); click("移除(1)"); toast("移除成功") }
        assertEquals(null, rank(g, b))
        val (s2, page) = settings(g)
        click("群管理")
        assertEquals("GroupManageActivity", name(started()))
        click("解散群聊")
        seen("确认将该群聊解散？"); click("确认")
        // Dissolving must close both the settings page and the group chat opened earlier.
        until { page.isFinishing && chat.isFinishing }
        assertTrue(store.groups[g]!!.dismissed)
        s2.close()
    }

    @Test // a member sees no management, an invitation waits for the owner, quitting leaves the group
    fun memberInvitesForApprovalAndQuits() {
        val a = user(); val b = user(); val c = user(); befriend(a, b); befriend(b, c)
        val g = group(a, b)
        loginAs(b)
        val s = settings(g).first
        seen("退出群聊")
        // None of the management entries are shown to a plain member.
        listOf("群管理", "添加管理员", "全员禁言", "移除", "解散群聊").forEach { gone(it) }
        click("邀请")
        next(s).use {
            click(c.name); click("邀请(1)")
            toast("已发送入群邀请，等待群主或管理员同意")
        }
        // A member's invitation only creates a request, so `c` is not in the group yet.
        assertEquals(null, rank(g, c))
        val page = settings(g).second
        click("退出群聊")
        seen("确认将该群聊退出？"); click("确认")
        until { page.isFinishing }
        assertEquals(null, rank(g, b))
        assertTrue(!store.groups[g]!!.dismissed)
    }

    @Test // mute all, black list (add, search, remove) and administrators (add, remove) from group management
    fun blackListAndAdministratorsFromManagement() {
        val a = user(); val b = user(); val c = user(); befriend(a, b); befriend(a, c)
        val g = group(a, b, c)
        loginAs(a)
        val s = settings(g).first
        click("群管理")
        next(s)
        // The first toggle on the management page is mute-all.
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        until { store.groups[g]!!.muteAll }
        click("群黑名单")
        next().use { black ->
            seen("暂无数据")
            click("添加")
            next().use { click(b.name); click("确定(1)"); toast("添加成功") }
            // Blacklisting `b` also removes `b` from the group.
            assertEquals(null, rank(g, b))
            // The black list page is brought back to the foreground after the add page closes, so
            // it shows `b`.
            resume(black)
            seen(b.name)
            // The search field filters the list: a name that matches nobody hides `b`, and `b`'s
            // own name shows `b` again.
            type("无此人"); gone(b.name)
            type(b.name); seen(b.name)
            click("移除")
            seen("暂无数据")
            assertTrue(store.groups[g]!!.black.isEmpty())
        }
        click("群管理员")
        next().use { admins ->
            seen("暂无数据")
            click("添加")
            next().use { click(c.name); click("确定(1)"); toast("设置成功") }
            resume(admins)
            seen("管理员")
            click("移除")
            seen("暂无数据")
        }
        // Once removed from the administrators, `c` is back to a plain member with rank 3.
        assertEquals(3, rank(g, c))
    }

    @Test // Room follows JoinGroup/KickedUser; grid and member list open member detail (friend: message, stranger: add)
    fun membersFollowNoticesAndOpenDetail() {
        // `b` owns the group. `a` is logged in and is friends with `b` only, so `c` and `d` are
        // strangers to `a`.
        val a = user(); val b = user(); val c = user(); val d = user(); befriend(b, a); befriend(b, c); befriend(b, d)
        val g = group(b, a, c)
        loginAs(a)
        val s = settings(g).first
        // Reads the member ids for `g` straight from the Room table, as a set of longs.
        fun room() = MyAppDatabase.getDatabase(MyApplication.getInstance()).openHelper.readableDatabase
            .query("SELECT userid FROM group_member WHERE groupId = ?", arrayOf<Any?>(g)).use { q ->
                generateSequence { if (q.moveToNext()) q.getString(0).toLong() else null }.toSet() }
        // Room must first hold the three starting members after the settings screen syncs.
        until { room() == setOf(a.id, b.id, c.id) }
        post("/api/group/invite", b.t, "groupId" to g, "userIds" to "${d.id}")
        // `b` is the owner, so `d` joins at once, and the join notice must add `d` to Room and to
        // the member grid.
        until { d.id in room() }
        seen(d.name)
        post("/api/group/kick", b.t, "groupId" to g, "userIds" to "${c.id},${d.id}")
        until { room() == setOf(a.id, b.id) }
        // Collects the group's tip messages (element type 9) stored at this moment: the join and
        // the kick.
        val tips = synchronized(store) { store.msgs.filter { it.groupID == g && it.elemType == 9 }.map { it.msgID } }
        // Both tips must end up in `a`'s deleted-message set on the server.
        until { tips.size == 2 && synchronized(store) { store.users[a.id]!!.deleted.containsAll(tips) } } // group tips deleted
        post("/api/group/invite", b.t, "groupId" to g, "userIds" to "${c.id}")
        until { c.id in room() }
        // The owner is `a`'s friend, so the detail page offers "发消息", which must open the
        // one-to-one chat.
        click(b.name)
        next().use {
            click("发消息")
            assertEquals("CustomTUIC2CChatActivity", name(started()))
        }
        click("群成员")
        // The settings screen is closed first because the member list shows the same names.
        next(s).use {
            seen("群主")
            // Tapping `a`'s own entry, marked "(我)", starts nothing.
            click("${a.name}(我)")
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(null, shadowOf(app).peekNextStartedActivity())
            // `c` is not `a`'s friend, so `c`'s detail offers "添加好友".
            click(c.name)
            next().use { seen("添加好友") }
        }
    }
}
