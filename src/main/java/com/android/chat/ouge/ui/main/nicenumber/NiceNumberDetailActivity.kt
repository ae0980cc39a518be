/*
 * Shows one nice number, passed in as JSON, and lets the user buy it. onCreate parses the item and
 * stores it as the view model's noItem, which both the purchase request and the row highlight
 * read. Pressing the button opens the pay-password dialog if the cached user has a pay password;
 * otherwise it opens the set-password screen. Entering a password hides the dialog and sends the
 * purchase. Passing an index only switches the title and button to the exchange wording.
 */
package com.android.chat.ouge.ui.main.nicenumber

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.bean.GoodNumberResult
import com.android.chat.ouge.ext.formatZeroMoney
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ext.toJson
import com.android.chat.ouge.ui.setting.password.PayPasswordDialog
import com.android.chat.ouge.ui.setting.password.SetPayPasswordActivity
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.TitleBar
import com.google.gson.Gson

/** One nice number, bought with the pay password. */
class NiceNumberDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * The index is added only when it is non-null, so hasExtra("index") later tells exchange
         * mode apart.
         */
        fun launch(context: Context, item: GoodNumberResult, index: Int? = null) {
            // The item travels as JSON text and is parsed back with Gson in onCreate.
            val intent = Intent(context, NiceNumberDetailActivity::class.java).putExtra("item", item.toJson())
            if (index != null) intent.putExtra("index", index)
            context.startActivity(intent)
        }
    }

    private val viewModel: NiceNumberViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = Gson().fromJson(intent.getStringExtra("item"), GoodNumberResult::class.java)
        // Only the presence of the extra matters here; its value is not read.
        val exchange = intent.hasExtra("index")
        // This must run before any purchase, because buyGoodNumberRequest returns early while
        // noItem is null.
        viewModel.changeSelect(item)
        setContent {
            // Follows the view model flag that buyGoodNumber sets to true.
            val showPayPasswordDialog by viewModel.showPayPasswordDialog.observeAsState(false)
            if (showPayPasswordDialog) {
                PayPasswordDialog(
                    money = item.price?.formatZeroMoney() ?: "",
                    resultCallback = {
                        viewModel.setShowPayPasswordDialog(false)
                        viewModel.buyGoodNumberRequest(it)
                    },
                    onDismiss = { viewModel.setShowPayPasswordDialog(false) })
            }
            MaterialTheme {
                Column(modifier = Modifier.fillMaxSize()) {
                    TitleBar(text = if (exchange) "靓号兑换" else "靓号详情", finish = { finish() })
                    // isHome is false, so the row has no buy button and both callbacks do nothing;
                    // the button below is the way to buy.
                    GoodNumberItem(item, viewModel, false, {}, {})
                    SpacerHeight(24.dp)
                    CommonButton(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        text = if (exchange) "立即兑换" else "立即购买"
                    ) {
                        // Reads the cached user; a missing user counts as having no pay password.
                        if (getUserInfo()?.hasPayPassword == true) {
                            viewModel.buyGoodNumber()
                        } else {
                            // After setting a password, the user has to press the button again.
                            SetPayPasswordActivity.launch(this@NiceNumberDetailActivity)
                        }
                    }
                }
            }
        }
    }
}
