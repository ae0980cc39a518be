/*
 * Holds parameterless composable lambdas for the private red packet send page, each showing one
 * constant centred Text in light grey at medium weight. They share no state, so callers may use
 * them in any order.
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
 * Unlike zeroAmountLabel, this zero amount carries the yen/yuan sign and uses 16sp.
 */
val privateAmountLabel: @Composable () -> Unit = {
    Text(
        text = "￥0.00",
        textAlign = TextAlign.Center,
        style = TextStyle(
            color = Color(0xFFB0B0B0),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    )
}

/**
 * Fixed greeting text, 1sp smaller than privateAmountLabel.
 */
val congratulationsLabel: @Composable () -> Unit = {
    Text(
        text = "恭喜发财，大吉大利",
        textAlign = TextAlign.Center,
        style = TextStyle(
            color = Color(0xFFB0B0B0),
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
    )
}
