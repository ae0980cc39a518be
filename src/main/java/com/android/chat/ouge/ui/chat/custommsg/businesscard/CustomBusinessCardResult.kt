package com.android.chat.ouge.ui.chat.custommsg.businesscard

/**
 * IM:Friend:Card data: the shared user.
 */
data class CustomBusinessCardResult(
    val userId: String?,
    val head: String?,
    val username: String?
)
