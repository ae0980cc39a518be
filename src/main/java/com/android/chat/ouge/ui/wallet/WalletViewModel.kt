/*
 * Holds wallet screen state: a balance visibility toggle, the balance text, the real-name flag and
 * the result of the contact request. getWallet and contactInto each send one request and write
 * into their LiveData only on success. Their error handlers are empty, so a failed request leaves
 * the previous value in place. Subscriptions are kept in mDispose.
 */
package com.android.chat.ouge.ui.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.ContactDataResultBean
import com.android.chat.ouge.bean.WalletBeanBean
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.net.response.ResultState

import rxhttp.wrapper.param.RxHttp

class WalletViewModel : BaseViewModel() {
    /**
     * Starts as true until setSee changes it.
     */
    private val _see = MutableLiveData(true)
    val see: LiveData<Boolean> get() = _see
    fun setSee(see: Boolean) {
        this._see.value = see
    }

    /**
     * 钱
     */
    private val _money = MutableLiveData("0.00")
    /**
     * Shows "0.00" until the first successful getWallet call replaces it.
     */
    val money: LiveData<String> get() = _money

    /**
     * 认证
     */
    private val _isRealName = MutableLiveData(getUserInfo()?.realnameAuth ?: false)
    /**
     * Starts from the cached user's realnameAuth, or false when getUserInfo returns null. After
     * that, only setIsRealName changes it.
     */
    val isRealName: LiveData<Boolean> get() = _isRealName
    fun setIsRealName(value: Boolean) {
        this._isRealName.value = value
    }


    fun getWallet() {
        RxHttp.get("/api/user/wallet")
            .toObservableResponse<WalletBeanBean>()
            .handleNetworkErrors(
                {
                    // The balance shown includes frozen funds, because it is money plus
                    // freezeMoney.
                    _money.value = it.money.add(it.freezeMoney).toString()
                },
                { }
            )
            .subscribe().let { mDispose.add(it) }
    }

    /**
     * Has no value until contactInto succeeds or setContactIntoResult is called. A failed request
     * posts nothing here.
     */
    private val _contactIntoResult = MutableLiveData<ResultState<ContactDataResultBean>>()
    val contactIntoResult: LiveData<ResultState<ContactDataResultBean>> get() = _contactIntoResult
    fun setContactIntoResult(value: ResultState<ContactDataResultBean>) {
        this._contactIntoResult.value = value
    }

    fun contactInto() {
        // The form is sent without adding any fields first.
        RxHttp.postForm("/api/contact")
            .toObservableResponse<ContactDataResultBean>()
            .handleNetworkErrors({
                _contactIntoResult.value = ResultState.Success(it)
            }, { })
            .subscribe().let { mDispose.add(it) }
    }
}
