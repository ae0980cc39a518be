/*
 * A BasicTextField with its own decoration. When the value is empty, the caller's placeholder is
 * drawn under the field inside a padded, aligned Box. The field is fully controlled, so it shows
 * only what the caller feeds back as value after onChangeValue.
 */
package com.android.chat.ouge.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/** Bare text field: shows [placeholder] while [value] is empty. */
@Composable
fun MyTextFiled(
    value: String,
    onChangeValue: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle.Default,
    placeholder: @Composable () -> Unit = {},
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    contentAlignment: Alignment = Alignment.CenterStart,
    contentPadding: PaddingValues = PaddingValues(0.dp)
) {
    // contentPadding applies inside the decoration, so the area set by modifier includes the
    // padding.
    BasicTextField(
        value = value,
        onValueChange = onChangeValue,
        modifier = modifier,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        decorationBox = { innerTextField ->
            Box(modifier = Modifier.padding(contentPadding), contentAlignment = contentAlignment) {
                // The placeholder is drawn first, and the field and cursor lie over it. After one
                // character is typed, value is no longer empty and the placeholder goes.
                if (value.isEmpty()) placeholder()
                innerTextField()
            }
        }
    )
}
