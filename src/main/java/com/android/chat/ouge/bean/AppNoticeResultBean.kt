/*
 * Holds the app notice text; content is null when absent.
 */
package com.android.chat.ouge.bean

data class AppNoticeResultBean(
    val content: String? = null
)
