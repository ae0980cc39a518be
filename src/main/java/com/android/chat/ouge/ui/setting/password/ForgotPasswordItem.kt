/*
 * Right-aligned link text that reopens the pay-password screen in forget mode through
 * ClickForgotPassword when tapped.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.android.chat.ouge.ext.clickableNoRipper

@Composable
internal fun ForgotPasswordItem(activity: ModifyPayPasswordActivity) {
    // fillMaxWidth with TextAlign.End places the words at the right edge, and the 10dp end padding
    // keeps them off that edge.
    Text(
        "使用密保答案找回",
        Modifier
            .fillMaxWidth()
            .padding(end = 10.dp)
            .clickableNoRipper(onClick = ClickForgotPassword(activity)),
        textAlign = TextAlign.End,
        style = TextStyle(
            color = Color(0xFF5027A9),
            fontSize = 14.sp
        )
    )
}
