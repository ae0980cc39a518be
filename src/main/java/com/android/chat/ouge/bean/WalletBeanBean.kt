/*
 * Wallet balance and frozen amount as BigDecimal, zero by default.
 */
package com.android.chat.ouge.bean

import java.math.BigDecimal

data class WalletBeanBean(
    val money: BigDecimal = BigDecimal.ZERO,
    val freezeMoney: BigDecimal = BigDecimal.ZERO
)
