package com.android.chat.ouge.database.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A red packet (or transfer) the user has opened; its id is the one in the IM message.
 */
@Entity(tableName = "red_packet")
data class RedPacketBean(
    @PrimaryKey val id: String
)
