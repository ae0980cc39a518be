/*
 * Checks the main screen against the test server: tab switching and the unread count, then the
 * startup work. That work caches the login, logs in to IM, syncs groups into the Room database and
 * offers app updates. Accounts are registered on the server, and one is stored as logged in before
 * MainActivity launches. Waits poll with the main looper idled. Database checks read raw SQL
 * through the app's database, so they see what the view model wrote.
 */
package com.android.chat.ouge.main

import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.android.chat.ouge.ServerTest
import com.android.chat.ouge.TestServer
import com.android.chat.ouge.app.MyApplication
import com.android.chat.ouge.database.MyAppDatabase
import com.android.chat.ouge.ui.main.MainActivity
import com.android.chat.ouge.ui.main.contact.ContactFragment
import com.android.chat.ouge.ui.main.msg.MsgFragment
import com.android.chat.ouge.ui.main.nicenumber.NiceNumberFragment
import com.android.chat.ouge.ui.main.profile.MyFragment
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : ServerTest() {
    @After
    fun close() {
        // Puts back 104/3, the version the update test treats as loaded at launch.
        TestServer.server.setVersion(104, 3)
    }

    private fun until(cond: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); cond() }

    private fun launch(): MainActivity {
        lateinit var main: MainActivity
        ActivityScenario.launch(MainActivity::class.java).onActivity { main = it }
        return main
    }

    /**
     * Returns the first column of every row, sorted, so assertions do not depend on row order. The
     * queries join columns with || to get one string per row.
     */
    private fun rows(sql: String) = MyAppDatabase.getDatabase(MyApplication.getInstance()).openHelper.readableDatabase.query(sql).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList().sorted()
    }

    @Test
    fun tabsShowTheirFragmentsAndTheBadgeFollowsUnreadMessages() {
        // The first account serves only as a message sender, and only its id is read. The second
        // is stored as the logged-in user.
        val other = TestServer.post("/api/user/my", TestServer.register().second)["data"].asJsonObject["id"].asLong
        val me = TestServer.storeLogin(TestServer.register().second)["id"].asLong
        val main = launch()
        // Exactly one fragment must be visible, because single throws otherwise.
        fun shown() = main.supportFragmentManager.fragments.single { it.isVisible }
        assertTrue(shown() is MsgFragment)
        compose.onNodeWithText("通讯录").performClick()
        assertTrue(shown() is ContactFragment)
        compose.onNodeWithText("靓号").performClick()
        assertTrue(shown() is NiceNumberFragment)
        compose.onNodeWithText("我的").performClick()
        assertTrue(shown() is MyFragment)
        // The banner is an image more than six times as wide as it is tall, for example 700 by
        // 100.
        val banner = SemanticsMatcher("good number banner") {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Image && it.size.width > 6 * it.size.height
        }
        compose.onNode(banner and hasClickAction()).performClick()
        assertTrue(shown() is NiceNumberFragment)

        // NavigationBarItem clears its icon's semantics: the badge is read from the count it shows.
        until { main.viewModel.msgCount.value == 1L }
        // send changes the server store, so it runs under the store's lock.
        TestServer.server.store.run { synchronized(this) { repeat(3) { send(other, me, null, 1, "hi", null) } } }
        until { main.viewModel.msgCount.value == 4L }
    }

    @Test
    fun startCachesUserLogsInToImSyncsGroupsAndOffersOnlyNewerVersions() {
        val (tb, ta) = TestServer.register().second to TestServer.register().second
        val b = TestServer.storeLogin(tb)["id"].asString
        // a is stored last, so the main screen starts as a.
        val a = TestServer.storeLogin(ta)["id"].asString
        TestServer.post("/api/friend/apply", tb, "userId" to a)
        val apply = TestServer.post("/api/friend/apply/list", ta)["data"].asJsonArray[0].asJsonObject["id"].asString
        TestServer.post("/api/friend/apply/process", ta, "applyId" to apply, "status" to "1")
        // After the friend request is accepted, each user creates a group with the other, so both
        // groups have two members.
        val g1 = TestServer.post("/api/group/create", ta, "userIds" to b, "name" to "G1")["data"].asJsonObject["id"].asString
        val g2 = TestServer.post("/api/group/create", tb, "userIds" to a, "name" to "G2")["data"].asJsonObject["id"].asString
        val main = launch()

        until { V2TIMManager.getInstance().loginUser == a }
        until { rows("SELECT groupId || groupName FROM group_info") == listOf(g1 + "G1", g2 + "G2") }
        until { rows("SELECT groupId || userid || rank FROM group_member").size == 4 }
        // In each group the creator has rank 1 and the invited member rank 3. For example, a is 1
        // in G1, which a created.
        assertEquals(listOf("$g1${a}1", "$g1${b}3", "$g2${a}3", "$g2${b}1").sorted(), rows("SELECT groupId || userid || rank FROM group_member"))
        assertEquals(ta, runBlocking { MyAppDatabase.getDatabase(main).switchUserDao().getByUserId(a)!!.token })
        // a leaves G2 and removes b from G1. After a fresh group fetch, only G1 with member a
        // remains locally.
        TestServer.post("/api/group/quit", ta, "groupId" to g2)
        TestServer.post("/api/group/kick", ta, "groupId" to g1, "userIds" to b)
        main.viewModel.getMyGroupList()
        until { rows("SELECT groupId || userid FROM group_member") == listOf(g1 + a) }
        assertEquals(listOf(g1 + "G1"), rows("SELECT groupId || groupName FROM group_info"))

        // The first case is the version loaded at launch, so no fetch is made for it. The dialog
        // must show only for a number above 104 with a state other than 3, so of the four cases
        // only 105/1 shows it.
        for ((number, state) in listOf(104 to 3, 105 to 3, 104 to 1, 105 to 1)) {
            TestServer.server.setVersion(number, state)
            if (number != 104 || state != 3) main.viewModel.getVersion()
            until { main.viewModel.apkMsgResultBean.value?.let { it.verNumber == number && it.updateState == state } == true }
            compose.waitForIdle()
            val shown = compose.onAllNodesWithText("发现新版本", substring = true).fetchSemanticsNodes().isNotEmpty()
            assertEquals(number > 104 && state != 3, shown)
        }
    }
}
