package com.android.chat.ouge.bean

/**
 * A bound bank card.
 */
data class BankData(
    val id: Int? = null,
    val bank: String? = null,
    val number: String? = null
)
