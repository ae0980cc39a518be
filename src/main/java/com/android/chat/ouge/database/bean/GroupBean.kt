package com.android.chat.ouge.database.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A group the user belongs to, as last synced from the server.
 */
@Entity(tableName = "group_info")
data class GroupBean(
    @PrimaryKey val groupId: String,
    val groupName: String
)
