package com.android.chat.ouge.bean

/**
 * A group member; rank 1 owner, 2 administrator, 3 member.
 */
data class GroupNumberResult(
    val userId: Int? = null,
    val head: String? = null,
    val username: String? = null,
    val rank: Int? = null
)
