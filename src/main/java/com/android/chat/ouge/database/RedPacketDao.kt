/*
 * Room access to opened red packets: looks one up by the message's id, which is null when not
 * stored, and inserts or replaces one.
 */
package com.android.chat.ouge.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.chat.ouge.database.bean.RedPacketBean

@Dao
interface RedPacketDao {
    @Query("SELECT * FROM red_packet WHERE id = :id")
    suspend fun getRedPacketById(id: String): RedPacketBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRedPacket(redPacket: RedPacketBean)
}
