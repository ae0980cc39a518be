/*
 * Holds the add-bank-card form as private MutableLiveData fields exposed through read-only
 * LiveData, and runs a two-step submit. addBankCard checks the fields and then either asks the UI
 * to show the pay-password dialog or opens the set-pay-password screen. Once the UI has the
 * password, it calls requestAddBankCard, which posts the form as JSON. On success it shows a toast
 * and posts EventAddBankCardSuccessBean on EventBus.
 */
package com.android.chat.ouge.ui.wallet.bankcard.bankcardadd

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.BankSportListData
import com.android.chat.ouge.eventbean.EventAddBankCardSuccessBean
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.setting.password.SetPayPasswordActivity
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class AddBankCardViewModel : BaseViewModel() {

    /**
     * Starts as an empty string, so the isNullOrEmpty check in addBankCard fails until the user
     * enters something.
     */
    private val _cardNum = MutableLiveData("")
    val cardNum: LiveData<String> = _cardNum
    fun setCardNum(value: String) {
        _cardNum.value = value
    }



    private val _phoneNum = MutableLiveData("")
    val phoneNum: LiveData<String> = _phoneNum
    fun setPhoneNum(value: String) {
        // Input over 11 characters is ignored, not truncated, so the previous value stays; pasting
        // 12 digits leaves the field unchanged.
        if (value.length > 11) return
        _phoneNum.value = value
    }



    private val _realName = MutableLiveData("")
    val realName: LiveData<String> = _realName
    fun setRealName(value: String) {
        _realName.value = value
    }


    private val _idCard = MutableLiveData("")
    val idCard: LiveData<String> = _idCard
    fun setIDCard(value: String) {
        _idCard.value = value
    }


    /**
     * Has no initial value, so it stays null until a bank is chosen; addBankCard treats null as
     * "no bank selected".
     */
    private val _bankSportListData = MutableLiveData<BankSportListData>()
    val bankSportListData: LiveData<BankSportListData> = _bankSportListData

    fun setBankSportListData(value: BankSportListData) {
        _bankSportListData.value = value
    }

    /**
     * The view can reset it to false through setShowPayPasswordDialog after the dialog closes.
     */
    private val _showPayPasswordDialog = MutableLiveData<Boolean>(false)
    val showPayPasswordDialog: LiveData<Boolean> = _showPayPasswordDialog

    fun setShowPayPasswordDialog(value: Boolean) {
        _showPayPasswordDialog.value = value
    }


    /**
     * Checks real name, ID card, card number, bank and phone in that order and toasts only the
     * first missing one; it checks presence only, not format.
     */
    fun addBankCard(context: Context) {
        if (realName.value.isNullOrEmpty()) {
            Toaster.show("请输入真实姓名")
            return
        }
        if (idCard.value.isNullOrEmpty()) {
            Toaster.show("请输入身份证号")
            return
        }
        if (cardNum.value.isNullOrEmpty()) {
            Toaster.show("请输入银行卡号")
            return
        }
        if (bankSportListData.value == null) {
            Toaster.show("请选择所属银行")
            return
        }
        if (phoneNum.value.isNullOrEmpty()) {
            Toaster.show("请输入银行预留手机号")
            return
        }

        // Null user info counts as having no pay password, which opens SetPayPasswordActivity.
        if (getUserInfo()?.hasPayPassword == true) {
            //显示密码输入框
            setShowPayPasswordDialog(true)
        } else {
            SetPayPasswordActivity.launch(context)
        }
    }


    /**
     * Reads the current LiveData values directly; if no bank was chosen, "bank" is sent as null.
     */
    fun requestAddBankCard(payPassword:String){
        val disposable = RxHttp.postJson("/api/wallet/bankCard/four/bind2")
            .add("bank", bankSportListData.value?.name)
            .add("number", cardNum.value)
            .add("number", cardNum.value)


            .add("payPassword", payPassword)
            .add("phone", phoneNum.value)
            .add("realName", realName.value)
            .add("idCard", idCard.value)
            .toObservableResponse<String>()
            .handleNetworkErrors (
                {
                    Toaster.show("添加成功")
                    EventBus.getDefault().post(EventAddBankCardSuccessBean())
                },
                {
                    Toaster.show(it.message)
                })
            .subscribe()
        // Registers the subscription with the base model's mDispose.
        mDispose.add(disposable)
    }
}
