/*
 * Fetches the withdrawal city list from the wallet API and posts it to cityLiveData, which the
 * bank dialog observes.
 */
package com.android.chat.ouge.ui.wallet.withdraw

import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.WithdrawCityResult
import com.android.chat.ouge.ext.handleNetworkErrors
import io.reactivex.rxjava3.core.Observable
import rxhttp.wrapper.param.RxHttp

class BankOfDepositDialogVM : BaseViewModel() {

    val cityLiveData = MutableLiveData<List<WithdrawCityResult>>()

    fun getCity() {
        val request: Observable<List<WithdrawCityResult>> = RxHttp.get("/api/wallet/bankCard/four/city/list")
            .toObservableResponseList(WithdrawCityResult::class.java)
        // The error callback does nothing here, so a failed request posts no list and no picker
        // opens.
        request.handleNetworkErrors(
            onResponse = {
                //弹出城市列表
                cityLiveData.value = it.toMutableList()
            },
            onError = {}
        ).subscribe().apply {
            // The subscription is kept in mDispose so it can be disposed along with the model's
            // other subscriptions.
            mDispose.add(this)
        }
    }
}
