/*
 * EventBus event naming a dissolved group; the group chat compares groupId.
 */
package com.android.chat.ouge.eventbean

data class EventGroupDismissBean(val groupId: String)
