/*
 * Loads the current user's profile, then an IM token, storing both and publishing the token to
 * observers through LiveData. getUserInfo is the entry point. Only its success path calls
 * getIMToken, so no token request is made when the profile request fails. Both failures show a
 * toast and leave refreshTokenStatus untouched. Each subscription is added to mDispose from
 * BaseViewModel.
 */
package com.android.chat.ouge.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ext.setUserInfo
import com.android.chat.ouge.ext.setUserSig
import com.android.chat.ouge.ext.toJson
import com.android.chat.ouge.net.response.ResultState

import com.hjq.toast.Toaster

import rxhttp.wrapper.param.RxHttp

class LoginRegisterSuccessViewModel : BaseViewModel() {
    private val _refreshTokenStatus = MutableLiveData<ResultState<String>>()
    val refreshTokenStatus: LiveData<ResultState<String>> get() = _refreshTokenStatus

    //获取账户信息
    fun getUserInfo() {
        // On success the profile bean is serialized with toJson before setUserInfo stores it. The
        // token fetch is chained here, after the profile is saved.
        RxHttp.get("/api/user/my")
            .toObservableResponse<UserInfoResultBean>()
            .handleNetworkErrors(
                onResponse = {
                    setUserInfo(it.toJson())
                    getIMToken()
                },
                onError = {
                    Toaster.show(it.message)
                }
            ).subscribe().also(mDispose::add)
    }

    fun setRefreshTokenStatus(value: ResultState<String>) {
        // LiveData.setValue must run on the main thread, so callers on other threads would need
        // postValue instead.
        _refreshTokenStatus.value = value
    }

    //获取 IM Token
    private fun getIMToken() {
        // On success the token is published as ResultState.Success before setUserSig stores it, so
        // an observer reacting at once may run before the sig is saved.
        RxHttp.get("/api/user/refresh/token")
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onResponse = {
                    _refreshTokenStatus.value = ResultState.Success(it)
                    setUserSig(it)
                },
                onError = {
                    Toaster.show(it.message)
                }
            ).subscribe().also(mDispose::add)
    }
}
