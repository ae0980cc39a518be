/*
 * Draws one keypad key in a lazy grid and applies its presses to a shared list of password slots,
 * which must hold at least six entries. A press fills the first empty slot. When the sixth slot is
 * filled, all slots are joined and passed to confirm. Delete clears the last filled slot, so slots
 * fill and empty from left to right.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class PayPasswordKeyboardItemContent(
    private val keyboardList: SnapshotStateList<String>,
    private val passwordList: SnapshotStateList<String>,
    private val confirm: (String) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val keyboard = keyboardList[index]
        PayPasswordDialogKeyboardItem(
            text = keyboard,
            onClick = {
                // Fill the first empty slot; submit once the last slot is filled
                if (passwordList[5].isEmpty()) {
                    // Slot 5 is empty here. For example, slots "1","2","" and so on give index 2.
                    val firstPosition = passwordList.indexOfFirst { it.isEmpty() }
                    if (firstPosition != -1) {
                        passwordList[firstPosition] = it
                        // Only the key that fills slot 5 submits. Further presses are then ignored
                        // until a delete.
                        if (firstPosition == 5) {
                            confirm(passwordList.joinToString("") { it })
                        }
                    }
                }
            },
            onDelete = {
                // Clear the last filled slot
                if (passwordList[0].isNotEmpty()) {
                    // Slot 0 being filled means a match exists, so delete does nothing on an empty
                    // entry.
                    val lastPosition = passwordList.indexOfLast { it.isNotEmpty() }
                    if (lastPosition != -1) {
                        passwordList[lastPosition] = ""
                    }
                }
            }
        )
    }
}
