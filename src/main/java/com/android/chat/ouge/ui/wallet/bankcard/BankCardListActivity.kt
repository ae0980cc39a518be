/*
 * Lists the bound bank cards from BankCardListViewModel and runs the unbinding flow. Tapping a
 * card stores it and opens a delete confirmation; confirming goes through withPayPassword to the
 * pay-password dialog; the entered password is then passed to deleteBankCard. The activity also
 * listens on EventBus for EventAddBankCardSuccessBean, so the list reloads after a card is added
 * on another screen. Dialog visibility lives in the view model's LiveData, not in the composition.
 */
package com.android.chat.ouge.ui.wallet.bankcard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.chat.ouge.eventbean.EventAddBankCardSuccessBean
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ui.setting.password.PayPasswordDialog
import com.android.chat.ouge.ui.wallet.WalletScreen
import com.android.chat.ouge.ui.wallet.bankcard.bankcardadd.AddBankCardActivity
import com.android.chat.ouge.ui.wallet.bankcard.bankcardadd.DeleteBankCardDialog
import com.android.chat.ouge.ui.wallet.withPayPassword
import com.android.chat.ouge.view.CommonButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** Bound bank cards: tap one to unbind it (confirm, then pay password); add a new one at the bottom. */
class BankCardListActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, BankCardListActivity::class.java))
        }
    }

    private val viewModel: BankCardListViewModel by viewModels()

    /**
     * EventBus delivers this only between register in onCreate and unregister in onDestroy. It
     * refetches the whole list instead of appending the new card.
     */
    @Subscribe
    fun onEvent(event: EventAddBankCardSuccessBean) {
        viewModel.getBankCardList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the default bus would keep a reference to the finished activity and keep
        // calling onEvent.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // The list is fetched once on creation; after that, this activity only refreshes it from
        // onEvent.
        viewModel.getBankCardList()
        setContent {
            val list by viewModel.list.observeAsState(emptyList())
            val showDelete by viewModel.showDeleteBankCardDialog.observeAsState(false)
            val showPay by viewModel.showPayPasswordDialog.observeAsState(false)
            WalletScreen("银行卡", { finish() }) {
                // weight(1f) gives the list the leftover height, so the add button stays pinned at
                // the bottom.
                LazyColumn(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                    // An empty list shows a single placeholder item instead.
                    if (list.isEmpty()) item(content = emptyBankCardListItem)
                    items(list) {
                        Column(
                            Modifier.padding(top = 12.dp).fillMaxWidth()
                                .background(Color(0xFF5027A9), RoundedCornerShape(12.dp))
                                .clickableNoRipper {
                                    // deleteBankCard receives only the password, so the chosen
                                    // card is stored in the view model first.
                                    viewModel.setBankData(it)
                                    viewModel.setShowDeleteBankCardDialog(true)
                                }.padding(20.dp)
                        ) {
                            Text(it.bank ?: "", color = Color.White, fontSize = 17.sp)
                            Text(it.number ?: "", color = Color.White, fontSize = 20.sp)
                        }
                    }
                }
                Row(Modifier.padding(16.dp)) {
                    CommonButton(Modifier.fillMaxWidth(), "添加银行卡") { AddBankCardActivity.launch(this@BankCardListActivity) }
                }
            }
            if (showDelete) {
                DeleteBankCardDialog({ viewModel.setShowDeleteBankCardDialog(false) }) {
                    // The confirm dialog closes first. If no pay password is set, withPayPassword
                    // opens the set screen and the pay dialog never appears.
                    viewModel.setShowDeleteBankCardDialog(false)
                    withPayPassword { viewModel.setShowPayPasswordDialog(true) }
                }
            }
            if (showPay) {
                // With an empty money value, the amount line shows only ¥.
                PayPasswordDialog(
                    money = "",
                    resultCallback = {
                        viewModel.setShowPayPasswordDialog(false)
                        viewModel.deleteBankCard(it)
                    },
                    onDismiss = { viewModel.setShowPayPasswordDialog(false) })
            }
        }
    }
}
