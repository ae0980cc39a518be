/*
 * Each constant pairs a bottom-tab label with a filled Material icon, and MainActivity uses the
 * constant's name as the fragment tag, so renaming a constant changes which saved fragment its tab
 * finds.
 */
package com.android.chat.ouge.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.vector.ImageVector

/** The main screen's bottom tabs, in display order. */
enum class HomeSections(val title: String, val icon: ImageVector) {
    MSG("消息", Icons.Filled.Email),
    COMMUNITY("通讯录", Icons.Filled.AccountBox),
    NICENUMBE("靓号", Icons.Filled.Star),
    PROFILE("我的", Icons.Filled.Person)
}
