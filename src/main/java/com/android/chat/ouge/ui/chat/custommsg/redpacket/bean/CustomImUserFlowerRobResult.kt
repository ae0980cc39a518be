package com.android.chat.ouge.ui.chat.custommsg.redpacket.bean

/**
 * IM:User:Flower:Rob data: toUserId took the red packet of fromUserId.
 */
data class CustomImUserFlowerRobResult(
    val toUserId: String?,
    val fromUserId: String?
)
