package com.android.chat.ouge.ui.chat.groupblacklist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.android.chat.ouge.ui.publicpage.GlobalEmptyDataPage

object `ComposableSingletons$GroupBlackListActivityKt` {
    /**
     * Single shared lazy-list item that renders the empty-data page.
     */
    @JvmField
    internal var `lambda-1`: @Composable (LazyItemScope.() -> Unit) = {
        GlobalEmptyDataPage()
    }
}
