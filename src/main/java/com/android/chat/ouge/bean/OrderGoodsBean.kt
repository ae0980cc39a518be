/*
 * Carries one goods line of an order, with its money amounts kept as strings rather than numbers,
 * and all fields read-only and non-null.
 */
package com.android.chat.ouge.bean

data class OrderGoodsBean(
    val attr: String,
    val commented: Boolean,
    val content: String,
    val createTime: String,
    val goodsId: String,
    val goodsMirror: String,
    val img: String,
    val module: Int,
    val num: Int,
    val orderId: Int,
    val sumMoney: String,
    val title: String,
    val uniMoney: String,
    val userId: Int
)
