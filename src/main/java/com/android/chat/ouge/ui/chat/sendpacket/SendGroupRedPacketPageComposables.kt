/*
 * Holds composable lambdas for the group red packet send page, each drawing one fixed, centred,
 * medium-weight Text. They take no arguments, so their wording, colour and size can change only
 * here.
 */
package com.android.chat.ouge.ui.chat.sendpacket

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * Parameterless lambda, so the prompt text and grey style are fixed.
 */
val numberOfPacketsLabel: @Composable () -> Unit = {
    Text(
        text = "填写红包个数",
        textAlign = TextAlign.Center,
        style = TextStyle(
            color = Color(0xFFB0B0B0),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    )
}

/**
 * Darker grey and 1sp smaller than numberOfPacketsLabel. It shows a zero amount with two decimals
 * and no currency sign.
 */
val zeroAmountLabel: @Composable () -> Unit = {
    Text(
        text = "0.00",
        textAlign = TextAlign.Center,
        style = TextStyle(
            color = Color(0xFF888888),
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
    )
}
