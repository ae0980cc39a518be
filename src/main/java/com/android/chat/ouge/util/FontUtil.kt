/*
 * One shared Compose font family, built from the bundled harmony_black font resource.
 */
package com.android.chat.ouge.util

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.android.chat.ouge.R

val harmonyBlackFontFamily = FontFamily(Font(R.font.harmony_black))
