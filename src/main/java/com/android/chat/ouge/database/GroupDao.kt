/*
 * Room access to group_info: clears every stored group, or inserts one, replacing any row with the
 * same groupId.
 */
package com.android.chat.ouge.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.chat.ouge.database.bean.GroupBean

@Dao
interface GroupDao {
    @Query("DELETE FROM group_info")
    suspend fun deleteAllGroups()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroup(group: GroupBean)
}
