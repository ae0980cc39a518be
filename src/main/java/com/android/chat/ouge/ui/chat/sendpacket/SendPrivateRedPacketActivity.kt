/*
 * Screen for sending a red packet to one friend. It reuses SendGroupRedPacketViewModel for the
 * amount, remark, pay-password dialog state and success flag. The friend's id comes from the
 * launch intent and is passed to send as the userId with a null groupId. That null makes the view
 * model send null for the group-only count and recipient fields. Success closes the screen.
 */
package com.android.chat.ouge.ui.chat.sendpacket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.ui.setting.password.PayPasswordDialog
import com.android.chat.ouge.ui.wallet.WalletScreen
import com.android.chat.ouge.ui.wallet.withPayPassword
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight

/** Red packet to one friend: amount and remark, paid with the pay password. */
class SendPrivateRedPacketActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context, userId: String) {
            context.startActivity(Intent(context, SendPrivateRedPacketActivity::class.java).putExtra("userId", userId))
        }
    }

    /**
     * The view model keeps its default type 1, but with groupId null, send still sends count and
     * appointUserId as null.
     */
    private val viewModel: SendGroupRedPacketViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty userId, which is still passed to send.
        val userId = intent.getStringExtra("userId") ?: ""
        // Finishes when the view model sets success after a successful send.
        viewModel.success.observe(this) { if (it) finish() }
        setContent {
            val money by viewModel.money.observeAsState("")
            val remark by viewModel.remark.observeAsState("")
            val showPay by viewModel.showPayPasswordDialog.observeAsState(false)
            WalletScreen("发红包", { finish() }) {
                Column(Modifier.padding(12.dp)) {
                    // Input type 3 gives a decimal keyboard, the private-amount placeholder and no
                    // unit suffix.
                    SendGroupRedPacketInputMoney("金额", 3, money) { viewModel.setMoney(it) }
                    SpacerHeight(12.dp)
                    SendPrivateRedPacketInputRemark(remark) { viewModel.setRemark(it) }
                    SpacerHeight(24.dp)
                    CommonButton(Modifier.fillMaxWidth(), "塞钱进红包", Color(0xFFF25542)) {
                        withPayPassword { viewModel.setShowPayPasswordDialog(true) }
                    }
                }
            }
            // The pay password from the dialog goes straight into send, together with the money
            // value the dialog displayed.
            if (showPay) {
                PayPasswordDialog(
                    money = money,
                    resultCallback = {
                        viewModel.setShowPayPasswordDialog(false)
                        viewModel.send(userId, null, it)
                    },
                    onDismiss = { viewModel.setShowPayPasswordDialog(false) })
            }
        }
    }
}
