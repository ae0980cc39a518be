/*
 * Holds each part of the withdrawal form as LiveData: card list, chosen card with its city,
 * amount, dialog flag and success flag. It also makes the two network calls. getBankCardList
 * replaces the card list. withdraw reads the amount, card id and city at call time and sends them
 * with the pay password. On success it shows the server's message, posts EventWithdrawSuccessBean
 * on EventBus and sets success so the activity closes.
 */
package com.android.chat.ouge.ui.wallet.withdraw

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.BankData
import com.android.chat.ouge.eventbean.EventWithdrawSuccessBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class WithdrawViewModel : BaseViewModel() {

    private val _cards = MutableLiveData<List<BankData>>()
    val cards: LiveData<List<BankData>> = _cards

    /** The chosen card and the city of its bank, set together by BankOfDepositDialog. */
    private val _card = MutableLiveData<BankData?>()
    val card: LiveData<BankData?> = _card
    private val _city = MutableLiveData("")
    val city: LiveData<String> = _city
    /**
     * Card and city are set in one call, so the tick and the shown city always belong together.
     */
    fun setCard(card: BankData, city: String) {
        _card.value = card
        _city.value = city
    }

    private val _money = MutableLiveData("")
    val money: LiveData<String> = _money
    fun setMoney(value: String) {
        _money.value = value
    }

    private val _showPayPasswordDialog = MutableLiveData(false)
    val showPayPasswordDialog: LiveData<Boolean> = _showPayPasswordDialog
    fun setShowPayPasswordDialog(value: Boolean) {
        _showPayPasswordDialog.value = value
    }

    private val _success = MutableLiveData(false)
    val success: LiveData<Boolean> = _success

    /**
     * The error lambda is empty, so a failure leaves cards as it was and shows nothing.
     */
    fun getBankCardList() {
        RxHttp.get("/api/wallet/bankCard/four/list")
            .toObservableResponseList(BankData::class.java)
            .handleNetworkErrors({ _cards.value = it }) { }
            .subscribe().let { mDispose.add(it) }
    }

    /**
     * With no card chosen, card.value is null and a null id is sent. The amount goes as the raw
     * typed string.
     */
    fun withdraw(payPassword: String) {
        RxHttp.postForm("/api/wallet/withdraw")
            .add("money", money.value)
            .add("cardId", card.value?.id)
            .add("city", city.value)
            .add("payPassword", payPassword)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                // The response body is a String, shown as the toast text.
                Toaster.show(it)
                EventBus.getDefault().post(EventWithdrawSuccessBean())
                // Set after the event is posted, so EventBus subscribers are told before the
                // activity is asked to finish.
                _success.value = true
            }) { Toaster.show(it.message) }
            .subscribe().let { mDispose.add(it) }
    }
}
