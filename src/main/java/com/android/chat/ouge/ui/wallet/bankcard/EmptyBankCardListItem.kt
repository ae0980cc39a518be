package com.android.chat.ouge.ui.wallet.bankcard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.android.chat.ouge.R
import com.android.chat.ouge.ui.publicpage.GlobalEmptyDataPage

// Empty-state item shown in the bank card list when no card has been added
internal val emptyBankCardListItem: @Composable LazyItemScope.() -> Unit = {
    GlobalEmptyDataPage(
        "还未添加银行卡",
        R.drawable.icon_bank_card_list_empty,
    )
}
