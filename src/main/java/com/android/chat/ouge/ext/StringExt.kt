package com.android.chat.ouge.ext

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat

/** Drops trailing zeros of a number: "1001.0" -> "1001", "12.50" -> "12.5"; other text unchanged. */
fun String.formatZeroMoney(): String =
    toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: this

@JvmName("formatZeroMoneyOf")
fun formatZeroMoney(money: String): String = money.formatZeroMoney()

fun color(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/** Colours [s] from range.first up to (not including) range.last. */
fun toColorStr(s: SpannableString, range: IntRange, color: Int) {
    s.setSpan(ForegroundColorSpan(color), range.first, range.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
