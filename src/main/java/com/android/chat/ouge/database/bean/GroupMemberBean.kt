package com.android.chat.ouge.database.bean

import androidx.room.Entity

/**
 * A member of a synced group; rank 1 owner, 2 administrator, 3 member.
 */
@Entity(tableName = "group_member", primaryKeys = ["groupId", "userid"])
data class GroupMemberBean(
    val groupId: String,
    val userid: String,
    val head: String,
    val nick: String,
    val rank: Int
)
