/*
 * Carries a total unread message count as a Long value.
 */
package com.android.chat.ouge.eventbean

data class EventUnreadCountBean(val totalUnreadCount: Long)
