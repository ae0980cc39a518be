/*
 * Collects the new card's holder name, ID number, card number, bank and phone, each held in the
 * LiveData of AddBankCardViewModel. The bank row opens SelectBankCardListActivity, and the
 * BankSportListData it posts arrives through onBankSelected. Confirm calls addBankCard; once
 * showPayPasswordDialog is true, the entered password goes to requestAddBankCard. An
 * EventAddBankCardSuccessBean on the bus closes this screen.
 */
package com.android.chat.ouge.ui.wallet.bankcard.bankcardadd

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
import com.android.chat.ouge.bean.BankSportListData
import com.android.chat.ouge.eventbean.EventAddBankCardSuccessBean
import com.android.chat.ouge.ui.setting.password.PayPasswordDialog
import com.android.chat.ouge.ui.wallet.WalletInputRow
import com.android.chat.ouge.ui.wallet.WalletScreen
import com.android.chat.ouge.view.CommonButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** Add-card form; the bank is chosen in SelectBankCardListActivity, the card is bound after the pay password. */
class AddBankCardActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AddBankCardActivity::class.java))
        }
    }

    private val viewModel: AddBankCardViewModel by viewModels()

    @Subscribe
    fun onBankSelected(bank: BankSportListData) {
        viewModel.setBankSportListData(bank)
    }

    @Subscribe
    fun onEvent(event: EventAddBankCardSuccessBean) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before anything is shown, so a bank picked in the launched picker
        // can already be received.
        EventBus.getDefault().register(this)
        setContent {
            val realName by viewModel.realName.observeAsState("")
            val idCard by viewModel.idCard.observeAsState("")
            val cardNum by viewModel.cardNum.observeAsState("")
            // Has no initial value, so bank stays null until a bank is chosen and the row shows
            // its hint until then.
            val bank by viewModel.bankSportListData.observeAsState()
            val phone by viewModel.phoneNum.observeAsState("")
            val showPay by viewModel.showPayPasswordDialog.observeAsState(false)
            WalletScreen("添加银行卡", { finish() }) {
                // The trailing lambda binds to onChange, which makes these rows editable text
                // fields.
                WalletInputRow("真实姓名", realName, "请输入真实姓名") { viewModel.setRealName(it) }
                WalletInputRow("身份证号", idCard, "请输入身份证号") { viewModel.setIDCard(it) }
                WalletInputRow("银行卡号", cardNum, "请输入银行卡号", number = true) { viewModel.setCardNum(it) }
                // Passing onClick makes this row read-only, so the bank can only be set by picking
                // it from the list.
                WalletInputRow("所属银行", bank?.name ?: "", "请选择所属银行",
                    onClick = { SelectBankCardListActivity.launch(this@AddBankCardActivity) })
                WalletInputRow("手机号", phone, "请输入银行预留手机号", number = true) { viewModel.setPhoneNum(it) }
                CommonButton(Modifier.fillMaxWidth().padding(16.dp), "确认添加") {
                    viewModel.addBankCard(this@AddBankCardActivity)
                }
            }
            if (showPay) {
                PayPasswordDialog(
                    money = "",
                    resultCallback = {
                        viewModel.setShowPayPasswordDialog(false)
                        viewModel.requestAddBankCard(it)
                    },
                    onDismiss = { viewModel.setShowPayPasswordDialog(false) })
            }
        }
    }
}
