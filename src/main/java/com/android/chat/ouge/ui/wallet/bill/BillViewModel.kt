/*
 * Loads the wallet's bill records from the server and exposes them as read-only LiveData for
 * BillActivity.
 */
package com.android.chat.ouge.ui.wallet.bill

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.ext.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

/** One wallet record; money carries its sign ("+x" / "-x"). */
data class BillBean(val id: Long = 0, val title: String = "", val money: String = "", val balance: String = "", val createTime: Long = 0)

class BillViewModel : BaseViewModel() {

    /**
     * Has no value until a response succeeds; each success replaces the whole list with the
     * response's records.
     */
    private val _list = MutableLiveData<List<BillBean>>()
    val list: LiveData<List<BillBean>> = _list

    fun getBillList() {
        // The subscription is added to BaseViewModel's mDispose. The error lambda only shows a
        // toast with the message, so the list keeps its previous value.
        RxHttp.get("/api/wallet/bill/list")
            .add("current", -1)
            .toObservableResponsePageList(BillBean::class.java)
            .handleNetworkErrors({ _list.value = it.records }) { Toaster.show(it.message) }
            .subscribe().let { mDispose.add(it) }
    }
}
