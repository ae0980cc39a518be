/*
 * Material3 Switch that passes checked and onChange straight through and overrides only the
 * checked track and thumb colours, so the caller owns the state.
 */
package com.android.chat.ouge.ui.newfriends

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The app's on/off switch. */
@Composable
fun CustomSwitch(checked: Boolean, onChange: (Boolean) -> Unit) {
    Switch(
        checked = checked,
        onCheckedChange = onChange,
        colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFF5027A9), checkedThumbColor = Color.White)
    )
}
