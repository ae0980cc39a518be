/*
 * EventBus event naming a group whose member information should reload.
 */
package com.android.chat.ouge.eventbean

data class EventRefreshGroupNumberInfoBean(val groupId: String)
