package com.android.chat.ouge.bean

/**
 * A nice number on sale; level 1 is the highest.
 */
data class GoodNumberResult(
    val id: Int? = null,
    val no: String? = null,
    val price: String? = null,
    val level: Int? = null
)
