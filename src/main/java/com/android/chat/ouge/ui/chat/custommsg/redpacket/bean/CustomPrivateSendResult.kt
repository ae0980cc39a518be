package com.android.chat.ouge.ui.chat.custommsg.redpacket.bean

/**
 * IM:User:Flower:Send data: a private red packet, or a transfer when effect is 2.
 */
data class CustomPrivateSendResult(
    val id: String?,
    val money: String?,
    val remark: String?,
    val createTime: Long?,
    val effect: Int?
)
