package com.android.chat.ouge.eventbean

/** A new account: its login name, password and security answer. */
data class EventRegisterSuccessBean(val account: String, val password: String, val secondPassword: String)
