/*
 * Holds the pay password, its confirmation and two visibility flags as LiveData, and submits the
 * password to the wallet endpoint. setPayPassword first checks that both entries are non-empty and
 * equal, and shows a toast and stops otherwise. When the post succeeds, it fetches the user
 * profile, stores it through setUserInfo, and only then posts Success to setPassPasswordStatus.
 * Both requests are added to mDispose, and failures surface only as a toast with the error
 * message.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ext.setUserInfo
import com.android.chat.ouge.ext.toJson
import com.android.chat.ouge.net.response.ResultState
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp

class SetPayPasswordViewModel : BaseViewModel() {

    private val _password: MutableLiveData<String> = MutableLiveData("")
    val password: LiveData<String> = _password

    fun setPassword(valued: String) {
        // Rejects rather than truncates. Passing "1234567" leaves the previous value in place.
        if (valued.length > 6)
            return
        _password.value = valued
    }

    private val _confirmPassword: MutableLiveData<String> = MutableLiveData("")
    val confirmPassword: LiveData<String> = _confirmPassword

    fun setConfirmPassword(valued: String) {
        // Same six-character limit as setPassword, with the earlier value kept on rejection.
        if (valued.length > 6)
            return
        _confirmPassword.value = valued
    }

    private val _isShowPayPassword: MutableLiveData<Boolean> = MutableLiveData(false)
    val isShowPayPassword: LiveData<Boolean> = _isShowPayPassword

    fun setShowPayPassword(value: Boolean) {
        _isShowPayPassword.value = value
    }

    private val _isShowSecondPayPassword: MutableLiveData<Boolean> = MutableLiveData(false)
    val isShowSecondPassword: LiveData<Boolean> = _isShowSecondPayPassword

    fun setShowSecondPayPassword(value: Boolean) {
        _isShowSecondPayPassword.value = value
    }

    fun setPayPassword() {
        if (password.value.isNullOrEmpty()) {
            Toaster.show("\u8bf7\u8f93\u5165\u652f\u4ed8\u5bc6\u7801")
            return
        }
        if (confirmPassword.value.isNullOrEmpty()) {
            Toaster.show("\u8bf7\u8f93\u5165\u786e\u8ba4\u652f\u4ed8\u5bc6\u7801")
            return
        }
        // Compares the two strings by content, after both were confirmed non-empty.
        if (password.value != confirmPassword.value) {
            Toaster.show("\u4e24\u6b21\u652f\u4ed8\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4")
            return
        }
        // The response is observed on the main thread, so the success lambda that starts the
        // profile refresh runs there.
        mDispose.add(
            handleNetworkErrors(
                RxHttp.postForm("/api/wallet/setPayPassword")
                    .add("password", password.value)
                    .toObservableResponse(String::class.java)
                    .observeOn(AndroidSchedulers.mainThread()),
                { getUserInfoRequest() }
            ) {
                // On failure only a toast appears, and setPassPasswordStatus is left untouched.
                Toaster.show(it.message)
            }.subscribe()
        )
    }

    /**
     * Stays without a value until the profile refresh that follows a successful password post.
     * Observers then receive Success carrying an empty string.
     */
    private val _setPassPasswordStatus: MutableLiveData<ResultState<String>> = MutableLiveData()
    val setPassPasswordStatus: LiveData<ResultState<String>> = _setPassPasswordStatus

    /**
     * Called only after the password post succeeds, so a new profile is stored before the status
     * reports success.
     */
    private fun getUserInfoRequest() {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.get("/api/user/my")
                    .toObservableResponse<UserInfoResultBean>(),
                {
                    setUserInfo(it.toJson())
                    _setPassPasswordStatus.value = ResultState.Success("")
                }
            ) {
                // A failed profile fetch shows its message and never posts Success, even though
                // the password was already set.
                Toaster.show(it.message)
            }.subscribe()
        )
    }
}
