/*
 * Mutable holder pairing an Alipay nickname with its account number.
 */
package com.android.chat.ouge.ui.wallet.withdraw

data class AliPayInfoBean(
    var nickName: String,//支付宝昵称
    var number: String//支付宝账号
)
