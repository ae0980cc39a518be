package com.android.chat.ouge.bean

/**
 * Latest app version; updateState 3 means no update is offered.
 */
data class ApkMsgResultBean(
    val updateState: Int = 0,
    val verNumber: Int = 0,
    val verName: String? = null,
    val content: String? = null,
    val url: String? = null
)
