/*
 * Holds the state of the reset-password form. Each field is a private MutableLiveData exposed
 * read-only, and the UI changes it only through the setters. getUserQuestion fills question from
 * the logged-in user's login name. updatePassword first checks the inputs locally, showing a toast
 * and stopping on the first problem. It then posts the security answer and new password, and
 * publishes Success to updateSuccess only when the server accepts; a server failure shows a toast.
 */
package com.android.chat.ouge.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.net.response.ResultState
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class ResetPasswordViewModel : BaseViewModel() {
    /**
     * The text fields start as "", not null, so the form never sees null text.
     */
    private val _password = MutableLiveData("")
    val password: LiveData<String> get() = _password
    private val _isShowPassword = MutableLiveData(false)
    val isShowPassword: LiveData<Boolean> get() = _isShowPassword
    private val _confirmPassword = MutableLiveData("")
    val confirmPassword: LiveData<String> get() = _confirmPassword
    private val _isShowConfirmPassword = MutableLiveData(false)
    val isShowConfirmPassword: LiveData<Boolean> get() = _isShowConfirmPassword
    private val _secondPassword = MutableLiveData("")
    val secondPassword: LiveData<String> get() = _secondPassword
    private val _isShowSecondPassword = MutableLiveData(false)
    val isShowSecondPassword: LiveData<Boolean> get() = _isShowSecondPassword
    private val _question = MutableLiveData("")
    val question: LiveData<String> get() = _question
    private val _updateSuccess = MutableLiveData<ResultState<String>>()
    val updateSuccess: LiveData<ResultState<String>> get() = _updateSuccess

    fun setPassword(value: String) { _password.value = value }
    fun setShowPassword(value: Boolean) { _isShowPassword.value = value }
    fun setConfirmPassword(value: String) { _confirmPassword.value = value }
    fun setShowConfirmPassword(value: Boolean) { _isShowConfirmPassword.value = value }
    fun setSecondPassword(value: String) { _secondPassword.value = value }
    fun setShowSecondPassword(value: Boolean) { _isShowSecondPassword.value = value }

    /** The logged-in user's security question. */
    fun getUserQuestion() {
        // The question is looked up by the cached user's login name. The result only fills
        // question and is not sent back on update.
        RxHttp.postForm("/api/user/login/securityQuestion/user")
            .add("loginName", getUserInfo()?.loginName)
            .toObservableResponse<String>()
            .handleNetworkErrors({ _question.value = it }, { Toaster.show(it.message) })
            .subscribe().also(mDispose::add)
    }

    fun updatePassword() {
        // The first matching check wins. An empty answer is reported before anything else. With
        // answer "a", new "123" and confirm "124", the mismatch message is shown. An empty confirm
        // with a filled new password also counts as a mismatch.
        val error = when {
            _secondPassword.value.isNullOrEmpty() -> "请输入密保答案"
            _password.value.isNullOrEmpty() -> "请输入新密码"
            _password.value != _confirmPassword.value -> "两次密码输入不一致"
            else -> null
        }
        if (error != null) {
            Toaster.show(error)
            return
        }
        // Only the answer and the new password are sent. The confirm field is used just for the
        // local comparison.
        RxHttp.postForm("/api/user/updatePassword")
            .add("securityAnswer", _secondPassword.value)
            .add("newPassword", _password.value)
            .toObservableResponse<String>()
            .handleNetworkErrors({ _updateSuccess.value = ResultState.Success(it) }, { Toaster.show(it.message) })
            .subscribe().also(mDispose::add)
    }
}
