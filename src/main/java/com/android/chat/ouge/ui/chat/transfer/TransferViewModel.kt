/*
 * Holds the transfer form and runs its two requests. getUserInfo loads the payee's profile into
 * userInfo, and transfer posts the payee, amount, remark and pay password. Form fields and dialog
 * visibility are LiveData with setters called by TransferActivity. success becomes true only after
 * the server accepts the transfer. Each request's subscription is added to mDispose from
 * BaseViewModel.
 */
package com.android.chat.ouge.ui.chat.transfer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class TransferViewModel : BaseViewModel() {

    /**
     * Starts without a value, so observers see nothing (or null through observeAsState) until the
     * lookup succeeds.
     */
    private val _userInfo = MutableLiveData<UserInfoResultBean>()
    val userInfo: LiveData<UserInfoResultBean> = _userInfo

    private val _money = MutableLiveData("")
    val money: LiveData<String> = _money
    fun setMoney(value: String) {
        _money.value = value
    }

    private val _remark = MutableLiveData("")
    val remark: LiveData<String> = _remark
    fun setRemark(value: String) {
        _remark.value = value
    }

    private val _showPayPasswordDialog = MutableLiveData(false)
    val showPayPasswordDialog: LiveData<Boolean> = _showPayPasswordDialog
    fun setShowPayPasswordDialog(value: Boolean) {
        _showPayPasswordDialog.value = value
    }

    private val _success = MutableLiveData(false)
    val success: LiveData<Boolean> = _success

    /**
     * Errors are swallowed with no toast, so a failed lookup just leaves userInfo empty.
     */
    fun getUserInfo(userId: String) {
        RxHttp.get("/api/user/info")
            .add("userId", userId)
            .toObservableResponse<UserInfoResultBean>()
            .handleNetworkErrors({ _userInfo.value = it }) { }
            .subscribe().let { mDispose.add(it) }
    }

    /**
     * Sends the current money and remark values as they are, with no local check of the amount. A
     * server error is shown as a toast and success is left false.
     */
    fun transfer(userId: String, payPassword: String) {
        RxHttp.postForm("/api/wallet/transfer")
            .add("userId", userId)
            .add("money", money.value)
            .add("remark", remark.value)
            .add("payPassword", payPassword)
            .toObservableResponse<Any>()
            .handleNetworkErrors({ _success.value = true }) { Toaster.show(it.message) }
            .subscribe().let { mDispose.add(it) }
    }
}
