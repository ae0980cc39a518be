/*
 * Room DAO tests on an in-memory database that is rebuilt before each test and closed after it, so
 * no test sees another's rows. Main-thread queries are allowed, so the suspending DAO calls can
 * run inside `runBlocking` on the test thread. `rows` runs raw SQL and returns the first column of
 * each row as a string, and the tests concatenate columns with '|' to compare a whole row at once.
 */
package com.android.chat.ouge.database

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.android.chat.ouge.database.bean.GroupBean
import com.android.chat.ouge.database.bean.GroupMemberBean
import com.android.chat.ouge.database.bean.RedPacketBean
import com.android.chat.ouge.database.bean.SwitchUserBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyAppDatabaseTest {
    private lateinit var db: MyAppDatabase

    @Before
    fun open() {
        val context: Context = ApplicationProvider.getApplicationContext()
        db = Room.inMemoryDatabaseBuilder(context, MyAppDatabase::class.java).allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    /**
     * Reads the cursor until `moveToNext` is false; the cursor is closed by `use` once the list is
     * built.
     */
    private fun rows(sql: String): List<String> = db.query(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }

    @Test
    fun laterGroupSyncReplacesRows() = runBlocking {
        db.groupDao().insertGroup(GroupBean(groupId = "1", groupName = "old"))
        db.groupMember().insertGroupMembers(
            listOf(GroupMemberBean("1", "10001", "h", "ann", 1), GroupMemberBean("1", "10002", "h", "bob", 3))
        )
        db.groupDao().deleteAllGroups()
        db.groupMember().deleteAllGroupMembers()
        db.groupDao().insertGroup(GroupBean(groupId = "2", groupName = "new"))
        // The second insert has the same `groupId`, and a single row with the later name must
        // remain.
        db.groupDao().insertGroup(GroupBean(groupId = "2", groupName = "renamed"))
        db.groupMember().insertGroupMembers(listOf(GroupMemberBean("2", "10002", "h", "bob", 2)))

        assertEquals(listOf("2|renamed"), rows("SELECT groupId || '|' || groupName FROM group_info"))
        // Only the member inserted after the clear survives, with its new rank 2.
        assertEquals(listOf("2|10002|2"), rows("SELECT groupId || '|' || userid || '|' || rank FROM group_member"))
    }

    @Test
    fun redPacketLookupById() = runBlocking {
        val dao = db.redPacketDao()
        assertNull(dao.getRedPacketById("p1"))
        dao.insertRedPacket(RedPacketBean("p1"))
        assertNotNull(dao.getRedPacketById("p1"))
        assertNull(dao.getRedPacketById("p2"))
    }

    @Test
    fun switchUserUpsertLoginAndDelete() = runBlocking {
        val dao = db.switchUserDao()
        // `10001` is stored as logged in here, but reads as not logged in after
        // `setLogin("10002")`.
        dao.insert(SwitchUserBean("10001", "ann", null, "t1", "", true))
        dao.insert(SwitchUserBean("10002", "bob", "h2", "t2", "s2", false))
        // Same `userId` as the previous insert: the row must take the new name and token, not add
        // a second row.
        dao.insert(SwitchUserBean("10002", "bobby", "h2", "t3", "s3", true))
        dao.setLogin("10002")

        val list = dao.getAll()
        // The test expects the logged-in user first in `getAll`.
        assertEquals(listOf("10002", "10001"), list.map { it.userId })
        assertEquals(listOf(true, false), list.map { it.isLogin })
        assertEquals("t3", dao.getByUserId("10002")?.token)

        // `list[1]` is `10001`, so only "bobby" remains.
        dao.delete(list[1])
        assertEquals(listOf("bobby"), dao.getAll().map { it.userName })
        assertNull(dao.getByUserId("10001"))
    }
}
