package com.android.chat.ouge.ui.newfriends

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.android.chat.ouge.ui.publicpage.GlobalEmptyDataPage

/** Shared list item shown when there is no data */
object NewFriendsMsgComposables {
    /**
     * A single shared instance, reused by every list that shows the empty-data page.
     */
    internal val emptyListItem: @Composable LazyItemScope.() -> Unit = {
        GlobalEmptyDataPage()
    }
}
