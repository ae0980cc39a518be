/*
 * One user on a group blacklist: id, avatar, name.
 */
package com.android.chat.ouge.bean

data class GroupBlackListResultBean(
    val userId: Int? = null,
    val head: String? = null,
    val username: String? = null
)
