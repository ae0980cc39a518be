package com.android.chat.ouge.ui.setting.password

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.android.chat.ouge.ext.clickableNoRipper

/**
 * Right-aligned recovery link shown under the password fields.
 */
internal class ForgotPasswordItem(private val activity: ModifyPayPasswordActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        index: Int
    ) {
        // The body runs unless index masked with 0x51 equals 0x10 and the composer allows
        // skipping. When skipped, the previous output stays.
        if ((index and 0x51) != 0x10 || !composer.skipping) {
            if (isTraceInProgress()) {
                // Key 568611749 matches the key the list builder uses for this row.
                traceEventStart(
                    568611749,
                    index,
                    -1,
                    "com.android.chat.ouge.ui.setting.password.ModifyPayPasswordActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ModifyPayPasswordActivity.kt:212)"
                )
            }
            val style = TextStyle(
                color = Color(0xFF5027A9),
                fontSize = 14.sp
            )
            val textAlignEnd = TextAlign.End
            Text(
                "使用密保答案找回",
                Modifier
                    .fillMaxWidth()
                    .padding(end = 10.dp)
                    .clickableNoRipper(onClick = ClickForgotPassword(activity)),
                0L, 0L, null,
                null, null, 0L,
                null, textAlignEnd,
                0L, 0, false,
                0, 0, null,
                style, composer, 6, 0, 65020
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
