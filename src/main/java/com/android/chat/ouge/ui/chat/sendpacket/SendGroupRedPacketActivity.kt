/*
 * Screen for sending a red packet into a group, with two tabs: normal and exclusive. Input state
 * lives in SendGroupRedPacketViewModel and is observed as Compose state. The member for an
 * exclusive packet arrives as an EventBus event that is forwarded to the view model. Pressing the
 * button opens a pay-password dialog, and its result triggers send. The activity closes itself
 * once the view model reports success.
 */
package com.android.chat.ouge.ui.chat.sendpacket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ui.setting.password.PayPasswordDialog
import com.android.chat.ouge.ui.wallet.WalletScreen
import com.android.chat.ouge.ui.wallet.withPayPassword
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** Group red packet: normal (count + amount) or exclusive to the member picked in GroupNumberListActivity. */
class SendGroupRedPacketActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context, groupId: String) {
            context.startActivity(Intent(context, SendGroupRedPacketActivity::class.java).putExtra("groupId", groupId))
        }
    }

    /**
     * Shares its view model type with the private red packet screen. Here it is always called with
     * a group id.
     */
    private val viewModel: SendGroupRedPacketViewModel by viewModels()

    /**
     * Receives any GroupNumberResult posted on the default bus while this activity is registered,
     * and stores it as the exclusive recipient.
     */
    @Subscribe
    fun onEvent(member: GroupNumberResult) {
        viewModel.setAppoint(member)
    }

    /**
     * Pairs with the register call in onCreate, so the destroyed activity stops getting events.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupId = intent.getStringExtra("groupId") ?: ""
        EventBus.getDefault().register(this)
        // Loads the balance once. Until it arrives, the balance text shows the view model's
        // default "0.00".
        viewModel.getWallet()
        // Finishes only when success turns true. The initial false value is ignored.
        viewModel.success.observe(this) { if (it) finish() }
        setContent {
            val money by viewModel.money.observeAsState("")
            val count by viewModel.count.observeAsState("")
            val remark by viewModel.remark.observeAsState("")
            val balance by viewModel.balance.observeAsState("")
            val showPay by viewModel.showPayPasswordDialog.observeAsState(false)
            WalletScreen("发红包", { finish() }) {
                Row(Modifier.padding(horizontal = 12.dp)) {
                    // A tab's index i maps to type i + 1, so the first tab sets type 1 (normal)
                    // and the second sets type 2 (exclusive). Because type is Compose state,
                    // tapping a tab recolours the labels and swaps the form.
                    listOf("普通红包", "专属红包").forEachIndexed { i, text ->
                        Text(text, Modifier.padding(12.dp).clickableNoRipper { viewModel.type = i + 1 },
                            color = if (viewModel.type == i + 1) Color(0xFFBD9C68) else Color(0xFF969696), fontSize = 15.sp)
                    }
                }
                Column(Modifier.padding(12.dp)) {
                    if (viewModel.type == 2) {
                        SendGroupAppointScreen(balance, groupId, viewModel)
                    } else {
                        // Count and amount fields are shown only for type 1. In this branch count
                        // uses input type 2 (number keyboard, 个) and money uses type 1 (decimal
                        // keyboard, 元).
                        SendGroupRedPacketInputMoney("红包个数", 2, count) { viewModel.setCount(it) }
                        SpacerHeight(12.dp)
                        SendGroupRedPacketInputMoney("总金额", 1, money) { viewModel.setMoney(it) }
                        SpacerHeight(8.dp)
                        Text("可用余额：$balance", color = Color(0xFF2F2F2F), fontSize = 12.sp)
                        SpacerHeight(8.dp)
                        SendPrivateRedPacketInputRemark(remark) { viewModel.setRemark(it) }
                    }
                    SpacerHeight(24.dp)
                    CommonButton(Modifier.fillMaxWidth(), "塞钱进红包", Color(0xFFF25542)) {
                        // The dialog opens only from the block handed to withPayPassword.
                        withPayPassword { viewModel.setShowPayPasswordDialog(true) }
                    }
                }
            }
            if (showPay) {
                // The dialog shows the current money value whichever tab is active. On a result it
                // closes first and then sends with a null userId, so the view model takes the
                // group path.
                PayPasswordDialog(
                    money = money,
                    resultCallback = {
                        viewModel.setShowPayPasswordDialog(false)
                        viewModel.send(null, groupId, it)
                    },
                    onDismiss = { viewModel.setShowPayPasswordDialog(false) })
            }
        }
    }
}
