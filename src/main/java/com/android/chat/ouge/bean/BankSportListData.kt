package com.android.chat.ouge.bean

/**
 * A bank that cards can be bound to.
 */
data class BankSportListData(
    val id: Int? = null,
    val name: String? = null
)
