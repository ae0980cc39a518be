package com.android.chat.ouge.ui.chat.custommsg

/**
 * A custom IM message's payload: {"businessID": ..., "data": {...}}.
 */
data class CustomResponse<T>(
    val businessID: String?,
    val data: T
)
