package com.android.chat.ouge.bean

/**
 * A province with its cities (children); the picker shows toString(), the name.
 */
data class WithdrawCityResult(
    val name: String? = null,
    val children: List<WithdrawCityResult>? = null
) {
    override fun toString() = name ?: ""
}
