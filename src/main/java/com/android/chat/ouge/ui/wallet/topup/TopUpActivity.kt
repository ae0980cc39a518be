/*
 * Top-up screen driven by TopUpViewModel. The amount field writes each change into the ViewModel's
 * money, and the button sends a recharge request. The returned order then appears below with its
 * number, amount and paid state. The order block is absent until an order exists. Its query button
 * re-fetches that order's status, and the block redraws from the order LiveData whenever either
 * request succeeds.
 */
package com.android.chat.ouge.ui.wallet.topup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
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
import com.android.chat.ouge.ui.wallet.WalletInputRow
import com.android.chat.ouge.ui.wallet.WalletScreen
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight

/** Top-up: the amount creates an order; its payment state is then shown and can be queried again. */
class TopUpActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, TopUpActivity::class.java))
        }
    }

    private val viewModel: TopUpViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Both values live in the ViewModel, so the typed amount and the last order outlive
            // the activity's recreation.
            val money by viewModel.money.observeAsState("")
            val order by viewModel.order.observeAsState()
            WalletScreen("充值", { finish() }) {
                // number = true is passed to WalletInputRow, but the value is still stored as the
                // raw typed string.
                WalletInputRow("充值金额", money, "请输入充值金额", number = true) { viewModel.setMoney(it) }
                Column(Modifier.padding(16.dp)) {
                    CommonButton(Modifier.fillMaxWidth(), "充值") { viewModel.recharge() }
                    // Shown only after recharge has produced an order; until then order is null.
                    order?.let {
                        SpacerHeight(24.dp)
                        Text("订单号：${it.orderId}", color = Color(0xFF424242), fontSize = 14.sp)
                        Text("金额：${it.money}", color = Color(0xFF424242), fontSize = 14.sp)
                        // paid defaults to false, so the status reads unpaid unless a response
                        // reports true.
                        Text("状态：${if (it.paid) "已支付" else "未支付"}", color = Color(0xFF424242), fontSize = 14.sp)
                        SpacerHeight(16.dp)
                        // Queries by the current order's id and replaces the shown order with the
                        // reply.
                        CommonButton(Modifier.fillMaxWidth(), "查询支付状态") { viewModel.getStatus() }
                    }
                }
            }
        }
    }
}
