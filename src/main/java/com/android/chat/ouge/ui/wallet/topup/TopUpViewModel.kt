/*
 * Holds the top-up amount and the current recharge order, and makes both server calls. recharge
 * posts the amount and stores the returned order. getStatus asks about that order by id and stores
 * the reply in the same LiveData. recharge therefore has to succeed first, and whichever call
 * succeeds last decides what the screen shows.
 */
package com.android.chat.ouge.ui.wallet.topup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.ext.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

/** A top-up order; paid stays false until the payment service confirms it. */
data class RechargeOrderBean(val orderId: String = "", val money: String = "", val paid: Boolean = false)

class TopUpViewModel : BaseViewModel() {

    /**
     * Starts as an empty string rather than null, so the field first shows its placeholder.
     */
    private val _money = MutableLiveData("")
    val money: LiveData<String> = _money
    fun setMoney(value: String) {
        _money.value = value
    }

    private val _order = MutableLiveData<RechargeOrderBean>()
    val order: LiveData<RechargeOrderBean> = _order

    /**
     * Each call creates a new order that replaces any earlier one. On error a toast shows and the
     * old order stays.
     */
    fun recharge() {
        RxHttp.postForm("/api/wallet/recharge")
            .add("money", money.value)
            .toObservableResponse<RechargeOrderBean>()
            .handleNetworkErrors({ _order.value = it }) { Toaster.show(it.message) }
            .subscribe().let { mDispose.add(it) }
    }

    fun getStatus() {
        // order.value is null before any recharge succeeds, so the id passed here is null then.
        RxHttp.get("/api/wallet/recharge/status")
            .add("orderId", order.value?.orderId)
            .toObservableResponse<RechargeOrderBean>()
            .handleNetworkErrors({ _order.value = it }) { Toaster.show(it.message) }
            .subscribe().let { mDispose.add(it) }
    }
}
