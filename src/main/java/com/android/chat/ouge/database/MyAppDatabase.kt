/*
 * Declares the Room database file holding groups, group members, opened red packets and saved
 * accounts. It hands out one shared instance through which each DAO getter is reached.
 */
package com.android.chat.ouge.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.android.chat.ouge.database.bean.GroupBean
import com.android.chat.ouge.database.bean.GroupMemberBean
import com.android.chat.ouge.database.bean.RedPacketBean
import com.android.chat.ouge.database.bean.SwitchUserBean

@Database(
    entities = [GroupBean::class, GroupMemberBean::class, RedPacketBean::class, SwitchUserBean::class],
    version = 1,
    exportSchema = false
)
abstract class MyAppDatabase : RoomDatabase() {
    abstract fun groupDao(): GroupDao
    abstract fun groupMember(): GroupMemberDao
    abstract fun redPacketDao(): RedPacketDao
    abstract fun switchUserDao(): SwitchUserDao

    companion object {
        @Volatile
        private var instance: MyAppDatabase? = null

        /**
         * Double-checked: the volatile read skips the lock once the database is built, and the
         * second check inside synchronized stops two threads from building two databases. The
         * application context keeps no activity alive.
         */
        fun getDatabase(context: Context): MyAppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                context.applicationContext, MyAppDatabase::class.java, "ouge.db"
            ).build().also { instance = it }
        }
    }
}
