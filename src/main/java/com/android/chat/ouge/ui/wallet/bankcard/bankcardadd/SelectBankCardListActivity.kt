/*
 * Fetches the supported banks from the server and shows them as tappable rows. A tap posts the
 * chosen BankSportListData on the default EventBus and closes the screen, which is how
 * AddBankCardActivity learns the choice. The activity starts the load in onCreate and observes the
 * view model's list.
 */
package com.android.chat.ouge.ui.wallet.bankcard.bankcardadd

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.BankSportListData
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.wallet.WalletScreen
import com.android.chat.ouge.view.DefaultDivider
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class SelectBankCardListViewModel : BaseViewModel() {
    /**
     * Holds no value until the first successful response.
     */
    private val _list = MutableLiveData<List<BankSportListData>>()
    val list: LiveData<List<BankSportListData>> = _list

    fun getBankList() {
        // On failure, the empty error handler leaves the list unchanged, so the screen keeps
        // showing the empty item.
        RxHttp.get("/api/wallet/bank/list")
            .toObservableResponseList(BankSportListData::class.java)
            .handleNetworkErrors({ _list.value = it }) { }
            .subscribe().let { mDispose.add(it) }
    }
}

/** The banks cards can be bound to; the picked one is posted (EventBus) to the add-card screen. */
class SelectBankCardListActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, SelectBankCardListActivity::class.java))
        }
    }

    private val viewModel: SelectBankCardListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.getBankList()
        setContent {
            // emptyList() covers the null initial value, so the placeholder item shows until data
            // arrives.
            val list by viewModel.list.observeAsState(emptyList())
            WalletScreen("选择银行", { finish() }) {
                LazyColumn {
                    if (list.isEmpty()) item(content = SelectBankCardListComposables.emptyListItem)
                    items(list) {
                        Text(it.name ?: "", Modifier.fillMaxWidth().background(Color.White).clickableNoRipper {
                            // With the default threading, post delivers to subscribers before it
                            // returns, so AddBankCardActivity has the bank before finish runs.
                            EventBus.getDefault().post(it)
                            finish()
                        }.padding(16.dp), color = Color(0xFF212121), fontSize = 15.sp)
                        DefaultDivider(1.dp)
                    }
                }
            }
        }
    }
}
