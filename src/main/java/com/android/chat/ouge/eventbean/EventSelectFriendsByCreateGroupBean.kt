/*
 * Carries the user ids picked as members for a new group.
 */
package com.android.chat.ouge.eventbean

data class EventSelectFriendsByCreateGroupBean(val userIds: List<String>)
