/*
 * Screen for transferring money to one user. onCreate reads the payee id from the intent and asks
 * TransferViewModel for the payee's profile. It then wires success to finish and renders the form
 * from the view model's LiveData. Pressing the button opens the pay-password dialog, and the
 * dialog's result triggers the transfer. A successful transfer closes the screen.
 */
package com.android.chat.ouge.ui.chat.transfer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.chat.ouge.ui.setting.password.PayPasswordDialog
import com.android.chat.ouge.ui.wallet.WalletScreen
import com.android.chat.ouge.ui.wallet.withPayPassword
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight

/** Transfer to a friend: payee, amount and remark, paid with the pay password. */
class TransferActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context, userId: String) {
            context.startActivity(Intent(context, TransferActivity::class.java).putExtra("userId", userId))
        }
    }

    /**
     * Owns the payee profile, form text, dialog visibility and success flag, so they survive
     * recomposition.
     */
    private val viewModel: TransferViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userId = intent.getStringExtra("userId") ?: ""
        // A missing extra gives an empty userId, which is still used both for the profile lookup
        // and for the transfer.
        viewModel.getUserInfo(userId)
        // Reacts only once success turns true after a successful transfer.
        viewModel.success.observe(this) { if (it) finish() }
        setContent {
            // No initial value, so this is null until the profile request succeeds, and stays null
            // if it fails.
            val userInfo by viewModel.userInfo.observeAsState()
            val money by viewModel.money.observeAsState("")
            val remark by viewModel.remark.observeAsState("")
            val showPay by viewModel.showPayPasswordDialog.observeAsState(false)
            WalletScreen("转账", { finish() }) {
                SpacerHeight(height = 16.dp)
                // Receives the possibly null profile and must cope with null while loading.
                TransferUserInfoView(userInfo)
                SpacerHeight(height = 24.dp)
                Column(Modifier.background(Color.White).padding(vertical = 24.dp)) {
                    TranferInputMoney(money) { viewModel.setMoney(it) }
                    SpacerHeight(height = 16.dp)
                    Text("添加转账说明", Modifier.padding(horizontal = 30.dp), color = Color(0xFF969696), fontSize = 12.sp)
                    TransferInputRemark(remark) { viewModel.setRemark(it) }
                    SpacerHeight(height = 24.dp)
                    CommonButton(Modifier.fillMaxWidth().padding(horizontal = 30.dp), "转账") {
                        // The dialog opens only from the block passed to withPayPassword.
                        withPayPassword { viewModel.setShowPayPasswordDialog(true) }
                    }
                }
            }
            // On a result the dialog closes first and then the transfer is posted with the entered
            // password. Dismissing only closes the dialog.
            if (showPay) {
                PayPasswordDialog(
                    money = money,
                    resultCallback = {
                        viewModel.setShowPayPasswordDialog(false)
                        viewModel.transfer(userId, it)
                    },
                    onDismiss = { viewModel.setShowPayPasswordDialog(false) })
            }
        }
    }
}
