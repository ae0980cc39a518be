/*
 * Holds one system notice's picture, title, body text and release time, each of which may be null.
 */
package com.android.chat.ouge.ui.chat.custommsg.notice

data class CustomImNoticeResult(
    val img: String?,
    val title: String?,
    val explain: String?,
    val releaseTime: String?
)
