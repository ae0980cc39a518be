/*
 * Drives password login for this screen. The UI pushes field values through the setters. `login`
 * checks the agreement tick, then the account, then the password, and `request` posts them with
 * the id kept under `deviceId` in MMKV. If the answer has no token, the server wants the
 * new-device check, so the security question and `showDeviceDialog` are published, and `verify`
 * resends the same fields plus the answer. A token starts a fixed chain: store it, fetch the
 * profile, fetch the IM token, then publish `ResultState.Success` in `refreshTokenStatus`. Every
 * subscription is added to `mDispose`.
 */
package com.android.chat.ouge.ui.login

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.LoginResultBean
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.ext.getMmkvValue
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ext.putMmkvValue
import com.android.chat.ouge.ext.setUserInfo
import com.android.chat.ouge.ext.setUserSig
import com.android.chat.ouge.ext.toJson
import com.android.chat.ouge.net.response.ResultState
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp
import java.util.UUID

/** This installation's id, made once and kept, for the server's new-device check. */
internal fun deviceId(): String =
    getMmkvValue("deviceId").ifEmpty { UUID.randomUUID().toString().also { putMmkvValue("deviceId", it) } }

class LoginByPasswordViewModel : BaseViewModel() {
    private val _account = MutableLiveData("")
    val account: LiveData<String> get() = _account
    private val _password = MutableLiveData("")
    val password: LiveData<String> get() = _password
    private val _check = MutableLiveData(false)
    val check: LiveData<Boolean> get() = _check
    private val _isShowPassword = MutableLiveData(false)
    val isShowPassword: LiveData<Boolean> get() = _isShowPassword
    private val _isShowCheckDialog = MutableLiveData(false)
    val isShowCheckDialog: LiveData<Boolean> get() = _isShowCheckDialog
    private val _privacyPolicy = MutableLiveData(false)
    val privacyPolicy: LiveData<Boolean> get() = _privacyPolicy
    private val _refreshTokenStatus = MutableLiveData<ResultState<String>>()
    val refreshTokenStatus: LiveData<ResultState<String>> get() = _refreshTokenStatus
    private val _question = MutableLiveData("")
    val question: LiveData<String> get() = _question
    private val _showDeviceDialog = MutableLiveData(false)
    val showDeviceDialog: LiveData<Boolean> get() = _showDeviceDialog

    fun setAccount(value: String) { _account.value = value }
    fun setPassword(value: String) { _password.value = value }
    fun setCheck(value: Boolean) { _check.value = value }
    fun setShowPassword(value: Boolean) { _isShowPassword.value = value }
    fun setShowCheckDialog(value: Boolean) { _isShowCheckDialog.value = value }
    fun setPrivacyPolicy(value: Boolean) { _privacyPolicy.value = value }
    fun setShowDeviceDialog(value: Boolean) { _showDeviceDialog.value = value }

    /**
     * The agreement is checked before the fields, so an unticked box opens the check dialog even
     * when both fields are empty; a field left empty shows a toast and sends nothing.
     */
    fun login(context: Context) {
        // `!= true` also treats a null value as unticked.
        if (_check.value != true) {
            _isShowCheckDialog.value = true
            return
        }
        if (_account.value.isNullOrEmpty()) {
            Toaster.show("请输入账号")
            return
        }
        if (_password.value.isNullOrEmpty()) {
            Toaster.show("请输入密码")
            return
        }
        // A null answer tells `request` to leave the `answer` field out, which is what separates a
        // first login from the device-check retry.
        request("/api/user/login", null)
    }

    /** Answers the new-device check with the security [answer]. */
    fun verify(answer: String) {
        // Only the empty string is rejected here; an answer of spaces still reaches the server.
        if (answer.isEmpty()) {
            Toaster.show("请输入密保答案")
            return
        }
        request("/api/user/login/verify", answer)
    }

    /**
     * Account and password are read from the LiveData when the call is made, so `verify` sends
     * whatever the fields hold at that moment. `deviceId()` returns the same stored id on both
     * calls after its first use.
     */
    private fun request(url: String, answer: String?) {
        val call = RxHttp.postForm(url)
            .add("loginName", _account.value)
            .add("password", _password.value)
            .add("deviceId", deviceId())
        // `answer` is posted only on the verify route.
        if (answer != null) call.add("answer", answer)
        call.toObservableResponse<LoginResultBean>()
            .handleNetworkErrors({
                val token = it.token
                // A missing token is the server's way of asking for the new-device check; a
                // missing question becomes "" so the dialog still opens.
                if (token == null) {
                    _question.value = it.question ?: ""
                    _showDeviceDialog.value = true
                } else {
                    // The token is saved before the profile request starts, and the chain
                    // continues only from here.
                    putMmkvValue("token", token)
                    getUserInfo()
                }
            }, { Toaster.show(it.message) })
            .subscribe().also(mDispose::add)
    }

    private fun getUserInfo() {
        RxHttp.get("/api/user/my")
            .toObservableResponse<UserInfoResultBean>()
            .handleNetworkErrors({
                // The profile is kept as JSON through `setUserInfo` before the IM token is
                // requested.
                setUserInfo(it.toJson())
                getIMToken()
            }, { Toaster.show(it.message) })
            .subscribe().also(mDispose::add)
    }

    private fun getIMToken() {
        RxHttp.get("/api/user/refresh/token")
            .toObservableResponse<String>()
            .handleNetworkErrors({
                setUserSig(it)
                // The `login` flag and the Success status are set only after all three requests
                // succeed. A failure at any step shows a toast and leaves both unchanged, but a
                // token saved earlier stays saved.
                putMmkvValue("login", true)
                _refreshTokenStatus.value = ResultState.Success(it)
            }, { Toaster.show(it.message) })
            .subscribe().also(mDispose::add)
    }
}
