/*
 * Small helpers for Compose clicks without ripple and for pixel sizes.
 */
package com.android.chat.ouge.ext

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

/** Clickable without the ripple. */
fun Modifier.clickableNoRipper(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, enabled = enabled, onClick = onClick)

/**
 * Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
 */
fun Context.dp2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
