/*
 * Lays out the wallet page. WalletPageTitle sits at the top with the balance, the visibility
 * toggle and the top-up, withdraw and customer-service actions, followed by a padded column of
 * three rows. Each action is a small object built from the activity. The eye toggle also receives
 * the see State so it can read the current value.
 */
package com.android.chat.ouge.ui.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.R
import com.android.chat.ouge.ui.wallet.bankcard.BankCardListActivity
import com.android.chat.ouge.view.SpacerHeight

/**
 * The wallet page: balance card, then the bank card, bill and customer service rows.
 */
@Composable
fun walletContent(activity: WalletActivity, isRealName: Boolean, see: State<Boolean>, money: State<String>) {
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF5F6F8))) {
        WalletPageTitle(
            see.value, activity, money.value, isRealName,
            onTopUp = TopUpClick(activity),
            onWithdraw = WithdrawClick(activity),
            onCustomer = ContactIntoClick(activity),
            clickSee = SeeToggleClick(activity, see),
            finish = FinishClick(activity)
        )
        Column(modifier = Modifier.padding(12.dp)) {
            // This row opens the bank card list directly, while the other rows receive prebuilt
            // click objects.
            WalletPageItem(R.drawable.icon_wallet_bank_card, "银行卡", "", Color(0xFFFF995F)) {
                BankCardListActivity.launch(activity)
            }
            SpacerHeight(12.dp)
            WalletPageItem(R.mipmap.icon_purse, "账单", "", Color(0xFF969696), BillClick(activity))
            SpacerHeight(12.dp)
            // A separate ContactIntoClick is built here in addition to the one for the title's
            // customer-service action, and both use the same activity.
            WalletPageItem(R.mipmap.ic_mine_server, "官方客服", "", Color(0xFF969696), ContactIntoClick(activity))
        }
    }
}
