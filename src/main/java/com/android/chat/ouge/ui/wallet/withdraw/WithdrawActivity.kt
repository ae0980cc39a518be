/*
 * Withdrawal screen driven by WithdrawViewModel. It lists the user's bank cards, lets one be
 * chosen together with its bank's city, and takes an amount. The withdraw request is sent from the
 * pay-password dialog's result. Cards reload on every onResume, so a card added through
 * AddBankCardActivity appears on return. Dialog visibility is a ViewModel flag, and a true success
 * value finishes the activity.
 */
package com.android.chat.ouge.ui.wallet.withdraw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.bean.BankData
import com.android.chat.ouge.ui.setting.password.PayPasswordDialog
import com.android.chat.ouge.ui.wallet.WalletInputRow
import com.android.chat.ouge.ui.wallet.WalletScreen
import com.android.chat.ouge.ui.wallet.bankcard.bankcardadd.AddBankCardActivity
import com.android.chat.ouge.ui.wallet.withPayPassword
import com.android.chat.ouge.view.CommonButton

/** Withdrawal: pick a card (BankOfDepositDialog asks its bank's city), enter the amount, confirm with the pay password. */
class WithdrawActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, WithdrawActivity::class.java))
        }
    }

    private val viewModel: WithdrawViewModel by viewModels()

    /**
     * setCard is called only from the dialog's listener, so the choice changes only when the
     * dialog reports a value. A null bank name is passed as an empty string.
     */
    private fun chooseCity(card: BankData) {
        val dialog = BankOfDepositDialog.newInstance(card.bank ?: "")
        dialog.valueChangeListener = object : BankOfDepositDialog.ValueChangeListener {
            // The bank argument from the dialog is not used; the card keeps its own bank.
            override fun onValueChange(bank: String, city: String) = viewModel.setCard(card, city)
        }
        dialog.show(supportFragmentManager, "bankOfDeposit")
    }

    override fun onResume() {
        super.onResume()
        // Also runs on first start, since onResume follows onCreate, and again after coming back
        // from adding a card.
        viewModel.getBankCardList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed outside Compose. success starts false and only a successful withdraw sets it
        // true.
        viewModel.success.observe(this) { if (it) finish() }
        setContent {
            val cards by viewModel.cards.observeAsState(emptyList())
            val card by viewModel.card.observeAsState()
            val city by viewModel.city.observeAsState("")
            val money by viewModel.money.observeAsState("")
            val showPay by viewModel.showPayPasswordDialog.observeAsState(false)
            WalletScreen("提现", { finish() }) {
                cards.forEach {
                    // Cards are matched by id, so a reloaded list of new objects keeps the tick on
                    // the same card.
                    val chosen = it.id == card?.id
                    // Only the chosen card shows the tick and the picked city after its number;
                    // the others show their plain bank and number.
                    WalletInputRow(if (chosen) "✓ ${it.bank}" else it.bank ?: "", "${it.number}${if (chosen) " $city" else ""}", "",
                        onClick = { chooseCity(it) })
                }
                // With no cards, a single row leads to adding one.
                if (cards.isEmpty()) {
                    WalletInputRow("银行卡", "", "添加银行卡", onClick = { AddBankCardActivity.launch(this@WithdrawActivity) })
                }
                WalletInputRow("提现金额", money, "请输入提现金额", number = true) { viewModel.setMoney(it) }
                CommonButton(Modifier.fillMaxWidth().padding(16.dp), "提现") {
                    // The dialog flag is set only inside the lambda handed to withPayPassword.
                    withPayPassword { viewModel.setShowPayPasswordDialog(true) }
                }
            }
            if (showPay) {
                // The flag is cleared before withdraw is sent, so the dialog closes whether or not
                // the request succeeds. Dismissing clears it without any request.
                PayPasswordDialog(
                    money = money,
                    resultCallback = {
                        viewModel.setShowPayPasswordDialog(false)
                        viewModel.withdraw(it)
                    },
                    onDismiss = { viewModel.setShowPayPasswordDialog(false) })
            }
        }
    }
}
