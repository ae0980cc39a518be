/*
 * EventBus signal, without data, that the user's profile was changed.
 */
package com.android.chat.ouge.eventbean

class EventUserInfoModifyBean
