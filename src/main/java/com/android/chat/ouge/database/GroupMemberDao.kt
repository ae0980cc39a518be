/*
 * Room access to group_member: clears all members or only one group's members, and inserts a list.
 * A row with the same groupId and userid pair is replaced.
 */
package com.android.chat.ouge.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.chat.ouge.database.bean.GroupMemberBean

@Dao
interface GroupMemberDao {
    @Query("DELETE FROM group_member")
    suspend fun deleteAllGroupMembers()

    @Query("DELETE FROM group_member WHERE groupId = :groupId")
    suspend fun deleteGroupMembers(groupId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroupMembers(members: List<GroupMemberBean>)
}
