/*
 * Provides a replaceable lazy-list item for an empty bank list, showing an empty-data page with a
 * bank-card icon.
 */
package com.android.chat.ouge.ui.wallet.bankcard.bankcardadd

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.android.chat.ouge.R
import com.android.chat.ouge.ui.publicpage.GlobalEmptyDataPage

object SelectBankCardListComposables {

    @JvmField
    var emptyListItem: @Composable() LazyItemScope.() -> Unit = {
        GlobalEmptyDataPage("暂无数据", R.drawable.icon_bank_card_list_empty)
    }
}
