package com.android.chat.ouge.ui.chat.custommsg.groupnotice

/**
 * IM:GroupNotice data; data.type is "Dismiss", "JoinGroup" or "KickedUser".
 */
data class CustomGroupNoticeResult(
    val data: CustomGroupNoticeData
)

data class CustomGroupNoticeData(
    val type: String?,
    val groupId: String,
    val content: String?
)
