/*
 * Room access to saved accounts in switch_user: list all, look up by userId, insert or replace,
 * delete, and mark the current account.
 */
package com.android.chat.ouge.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.chat.ouge.database.bean.SwitchUserBean

@Dao
interface SwitchUserDao {
    /**
     * Room stores isLogin as 1 or 0, so the current account sorts first and the rest follow by
     * name.
     */
    @Query("SELECT * FROM switch_user ORDER BY isLogin DESC, userName")
    suspend fun getAll(): List<SwitchUserBean>

    @Query("SELECT * FROM switch_user WHERE userId = :userId")
    suspend fun getByUserId(userId: String): SwitchUserBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: SwitchUserBean)

    @Delete
    suspend fun delete(user: SwitchUserBean)

    /** Marks userId as the current account and every other one as not. */
    @Query("UPDATE switch_user SET isLogin = (userId = :userId)")
    suspend fun setLogin(userId: String)
}
