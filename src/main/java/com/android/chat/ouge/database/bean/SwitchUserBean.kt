package com.android.chat.ouge.database.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A saved account for switching: its login token, IM token, and whether it is the current one.
 */
@Entity(tableName = "switch_user")
data class SwitchUserBean(
    @PrimaryKey val userId: String,
    val userName: String,
    val userHead: String?,
    val token: String,
    val imToken: String,
    val isLogin: Boolean
)
