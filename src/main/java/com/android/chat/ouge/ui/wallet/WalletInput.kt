/*
 * Shared building blocks for the wallet sub-screens. There is a themed grey page with a title bar,
 * an input row that is either a text field or a tappable value, and a Context helper that shows a
 * pay-password prompt only if the user has set one.
 */
package com.android.chat.ouge.ui.wallet

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ui.setting.password.SetPayPasswordActivity
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.TitleBar

/** Grey page with a title bar, shared by the wallet's sub-screens. */
@Composable
internal fun WalletScreen(title: String, finish: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    MaterialTheme {
        // statusBarsPadding keeps the title bar below the status bar. content runs in this
        // Column's scope, so callers can use weight.
        Column(Modifier.fillMaxSize().background(Color(0xFFF5F6F8)).statusBarsPadding()) {
            TitleBar(text = title, finish = finish)
            content()
        }
    }
}

/** White row: title on the left, a text field (or, with [onClick], a tappable value) on the right. */
@Composable
internal fun WalletInputRow(
    title: String,
    value: String,
    hint: String,
    number: Boolean = false,
    onClick: (() -> Unit)? = null,
    onChange: (String) -> Unit = {}
) {
    // The row is clickable only when onClick is given; otherwise taps do nothing and the text
    // field takes the input.
    Row(
        Modifier.fillMaxWidth().background(Color.White).clickableNoRipper(onClick != null) { onClick?.invoke() }
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, Modifier.width(100.dp), color = Color(0xFF212121), fontSize = 15.sp)
        // With onClick set, the value is read-only and onChange is never called. An empty value
        // shows the hint in grey, and a chosen bank name shows in dark text.
        if (onClick != null) {
            Text(value.ifEmpty { hint }, color = if (value.isEmpty()) Color(0xFFB0B0B0) else Color(0xFF212121), fontSize = 15.sp)
        } else {
            // number selects a decimal keyboard, which allows a dot in amounts; otherwise a text
            // keyboard is used.
            MyTextFiled(
                value = value, onChangeValue = onChange, modifier = Modifier.weight(1f),
                textStyle = TextStyle(color = Color(0xFF212121), fontSize = 15.sp),
                placeholder = { Text(hint, color = Color(0xFFB0B0B0), fontSize = 15.sp) },
                keyboardOptions = KeyboardOptions(keyboardType = if (number) KeyboardType.Decimal else KeyboardType.Text),
                contentAlignment = Alignment.CenterStart
            )
        }
    }
}

/** Asks for the pay password through [show], or opens the set-pay-password screen when none is set. */
internal fun Context.withPayPassword(show: () -> Unit) {
    // If user info is missing or hasPayPassword is false or null, this opens
    // SetPayPasswordActivity instead. show is not called later when that screen finishes.
    if (getUserInfo()?.hasPayPassword == true) show() else SetPayPasswordActivity.launch(this)
}
