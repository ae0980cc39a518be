/*
 * Holds a bank card list screen's state as LiveData: the fetched cards, the selected card, and
 * flags for a delete dialog and a pay-password dialog. deleteBankCard sends the entered pay
 * password with the id of the card set through setBankData. A successful delete calls
 * getBankCardList again, so the shown list is refreshed from the server. Each request's disposable
 * is added to mDispose.
 */
package com.android.chat.ouge.ui.wallet.bankcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.compose.runtime.toMutableStateList
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.BankData
import com.android.chat.ouge.ext.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toObservableResponse

class BankCardListViewModel : BaseViewModel() {

    private var type=1

    private val _list = MutableLiveData<List<BankData>>()
    val list: LiveData<List<BankData>> =_list

    private val _bankData = MutableLiveData<BankData>()
    val bankData: LiveData<BankData> = _bankData

    private val _showPayPasswordDialog= MutableLiveData(false)
    val showPayPasswordDialog:LiveData<Boolean> =_showPayPasswordDialog

    //展示删除银行卡
    private val _showDeleteBankCardDialog = MutableLiveData<Boolean> ()
    val showDeleteBankCardDialog: LiveData<Boolean> = _showDeleteBankCardDialog

    fun setPayType(value: Int) {
        type = value
    }

    fun getBankCardList() {
        //封装一个网络请求
        val disposable = RxHttp.get("/api/wallet/bankCard/four/list")
            .toObservableResponseList(BankData::class.java)
            .handleNetworkErrors({
                // Wraps the result in a Compose snapshot state list; on failure the error handler
                // does nothing, so the previous list stays.
                _list.value = it.toMutableStateList()
            }) { ex: Throwable ->
            }
            .subscribe()
        mDispose.add(disposable)
    }


    fun setBankData(value: BankData){
        _bankData.value = value
    }

    fun setShowDeleteBankCardDialog(showDeleteBankCardDialog: Boolean) {
        _showDeleteBankCardDialog.value = showDeleteBankCardDialog
    }

    fun deleteBankCard(payPassword: String) {
        val disposable= RxHttp.postForm("/api/wallet/bankCard/four/delete")
            .add("payPassword",payPassword)
            .add("cardId", _bankData.value?.id)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                // Reloads the whole list instead of removing the card locally.
                getBankCardList()
            }) { ex: Throwable ->
                Toaster.show(ex.message)
            }
            .subscribe()
        mDispose.add(disposable)
    }

    fun setShowPayPasswordDialog(value: Boolean) {
        _showPayPasswordDialog.value=value
    }

}
