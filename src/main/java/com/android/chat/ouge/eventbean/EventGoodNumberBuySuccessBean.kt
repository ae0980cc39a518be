/*
 * EventBus signal, without data, that a nice number was bought.
 */
package com.android.chat.ouge.eventbean

class EventGoodNumberBuySuccessBean
