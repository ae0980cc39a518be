/*
 * The view model for the profile page. It holds the user, the wallet total, the app config and a
 * contact lookup result as LiveData. setUserInfo shows the cached user at once, and
 * getHttpUserInfo replaces it with the server copy and caches that copy. Every error handler is
 * empty, so a failed request leaves its LiveData unchanged. Each subscription goes into mDispose.
 */
package com.android.chat.ouge.ui.main.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.ConfigResultBean
import com.android.chat.ouge.bean.ContactDataResultBean
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.bean.WalletBeanBean
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ext.setUserInfo as cacheUserInfo
import com.android.chat.ouge.ext.toJson
import com.android.chat.ouge.net.response.ResultState
import rxhttp.wrapper.param.RxHttp

class MyViewMode : BaseViewModel() {

    private val _userInfo = MutableLiveData<UserInfoResultBean?>()
    val userInfo: LiveData<UserInfoResultBean?> get() = _userInfo

    /** Shows the locally cached profile. */
    fun setUserInfo() {
        // Null when no user is cached.
        _userInfo.value = getUserInfo()
    }

    /**
     * Starts out false.
     */
    private val _isShowMoney = MutableLiveData(false)
    val isShowMoney: LiveData<Boolean> get() = _isShowMoney
    fun setShowMoney(value: Boolean) {
        _isShowMoney.value = value
    }

    /**
     * Shows "0.0" until getWallet succeeds.
     */
    private val _money = MutableLiveData("0.0")
    val money: LiveData<String> get() = _money

    private val _config = MutableLiveData<ConfigResultBean?>()
    val config: LiveData<ConfigResultBean?> get() = _config

    private val _contactIntoResult = MutableLiveData<ResultState<ContactDataResultBean>>()
    val contactIntoResult: LiveData<ResultState<ContactDataResultBean>> get() = _contactIntoResult
    /**
     * Lets callers set the stored result directly.
     */
    fun setContactIntoResult(value: ResultState<ContactDataResultBean>) {
        _contactIntoResult.value = value
    }

    /** Refreshes the profile from the server and caches it. */
    fun getHttpUserInfo() {
        RxHttp.get("/api/user/my")
            .toObservableResponse<UserInfoResultBean>()
            .handleNetworkErrors({
                cacheUserInfo(it.toJson())
                _userInfo.value = it
            }, { })
            .subscribe().let { mDispose.add(it) }
    }

    fun getWallet() {
        RxHttp.get("/api/user/wallet")
            .toObservableResponse<WalletBeanBean>()
            .handleNetworkErrors({ _money.value = it.money.add(it.freezeMoney).toString() }, { })
            .subscribe().let { mDispose.add(it) }
    }

    fun getConfig() {
        RxHttp.get("/api/config")
            .toObservableResponse<ConfigResultBean>()
            .handleNetworkErrors({ _config.value = it }, { })
            .subscribe().let { mDispose.add(it) }
    }

    fun contactInto() {
        RxHttp.postForm("/api/contact")
            .toObservableResponse<ContactDataResultBean>()
            .handleNetworkErrors({ _contactIntoResult.value = ResultState.Success(it) }, { })
            .subscribe().let { mDispose.add(it) }
    }
}
