/*
 * Holds two reassignable composable lambdas for empty states, which code in the same module may
 * swap before composition.
 */
package com.android.chat.ouge.ui.chat.groupblacklist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.android.chat.ouge.ui.publicpage.GlobalEmptyDataPage

object AddGroupBlackListComposables {
    /**
     * Defaults to drawing nothing, so this empty state stays blank until reassigned.
     */
    @JvmField
    internal var emptyContent: @Composable () -> Unit = {}

    @JvmField
    internal var emptyListItem: @Composable (LazyItemScope.() -> Unit) = {
        GlobalEmptyDataPage()
    }
}
