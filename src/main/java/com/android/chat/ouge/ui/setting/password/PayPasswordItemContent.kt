/*
 * Draws one password grid cell by passing the entry at the given index of the shared slot list to
 * PayPasswordDialogPassword.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class PayPasswordItemContent(
    private val passwordList: SnapshotStateList<String>,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Reading from the snapshot list lets this cell recompose when its slot changes.
        PayPasswordDialogPassword(passwordList[index])
    }
}
