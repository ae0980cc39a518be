package com.android.chat.ouge.ui.chat.custommsg.redpacket.bean

/**
 * IM:GRP:Send data: a group red packet, exclusive when appointUserId is not empty.
 */
data class CustomGrpSendResult(
    val id: String?,
    val money: String?,
    val remark: String?,
    val createTime: Long?,
    val appointUserId: List<String>?,
    val appointUsername: List<String>?
)
