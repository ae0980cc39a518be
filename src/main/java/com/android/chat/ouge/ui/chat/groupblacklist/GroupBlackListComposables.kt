/*
 * Holds one reassignable lazy-list item lambda whose default draws GlobalEmptyDataPage as the
 * empty state.
 */
package com.android.chat.ouge.ui.chat.groupblacklist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.android.chat.ouge.ui.publicpage.GlobalEmptyDataPage

object GroupBlackListComposables {
    @JvmField
    internal var emptyListItem: @Composable (LazyItemScope.() -> Unit) = {
        GlobalEmptyDataPage()
    }
}
