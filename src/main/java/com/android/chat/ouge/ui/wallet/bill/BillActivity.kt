/*
 * Shows the wallet's bill records in a scrolling list. onCreate asks BillViewModel to load them,
 * and the Compose content then observes its list LiveData and redraws when records arrive. Until a
 * value arrives the list is empty, so the empty-data page shows. Each record becomes a row: title
 * and formatted time on the left, signed amount and balance on the right, with a thin divider
 * below.
 */
package com.android.chat.ouge.ui.wallet.bill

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
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.chat.ouge.ui.publicpage.GlobalEmptyDataPage
import com.android.chat.ouge.ui.wallet.WalletScreen
import com.android.chat.ouge.view.DefaultDivider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The wallet's records, newest first. */
class BillActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, BillActivity::class.java))
        }
    }

    private val viewModel: BillViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The load is requested on every onCreate, so a recreated activity keeps the same
        // ViewModel but fetches again.
        viewModel.getBillList()
        // One formatter is shared by all rows. Date takes milliseconds since the epoch, so
        // createTime must be in milliseconds.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        setContent {
            // observeAsState starts from an empty list, so the empty page shows until a load
            // succeeds. It stays if the load fails.
            val list by viewModel.list.observeAsState(emptyList())
            WalletScreen("账单", { finish() }) {
                LazyColumn {
                    // The empty page is an extra item ahead of the items, so both cases live in
                    // one LazyColumn.
                    if (list.isEmpty()) item { GlobalEmptyDataPage() }
                    items(list) {
                        Row(Modifier.fillMaxWidth().background(Color.White).padding(16.dp)) {
                            Column(Modifier.weight(1f)) {
                                Text(it.title, color = Color(0xFF212121), fontSize = 15.sp)
                                Text(format.format(Date(it.createTime)), color = Color(0xFF969696), fontSize = 12.sp)
                            }
                            Column {
                                // Colour depends only on the sign in the money text: "-5.00" is
                                // dark, while "+5.00" or "5.00" is orange.
                                Text(it.money, color = if (it.money.startsWith("-")) Color(0xFF212121) else Color(0xFFFF995F), fontSize = 15.sp)
                                Text("余额 ${it.balance}", color = Color(0xFF969696), fontSize = 12.sp)
                            }
                        }
                        DefaultDivider(1.dp)
                    }
                }
            }
        }
    }
}
