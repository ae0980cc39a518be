/*
 * Holds the registration form and submits it. `getQuestionList` fills the list of security
 * questions, and `setQuestion` records the chosen question's id and text. `register` checks the
 * fields in a fixed order and shows the first failure as a toast. When every check passes it posts
 * the form with the device id. On success it stores any returned token, posts an
 * `EventRegisterSuccessBean` with account, password and answer on the default EventBus, and
 * finishes the activity it was given.
 */
package com.android.chat.ouge.ui.login

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.LoginResultBean
import com.android.chat.ouge.bean.QuestionResultBean
import com.android.chat.ouge.eventbean.EventRegisterSuccessBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ext.putMmkvValue
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class LoginRegisterViewModel : BaseViewModel() {
    private val _account = MutableLiveData("")
    val account: LiveData<String> get() = _account
    private val _username = MutableLiveData("")
    val username: LiveData<String> get() = _username
    private val _password = MutableLiveData("")
    val password: LiveData<String> get() = _password
    private val _isShowPassword = MutableLiveData(false)
    val isShowPassword: LiveData<Boolean> get() = _isShowPassword
    private val _confirmPassword = MutableLiveData("")
    val confirmPassword: LiveData<String> get() = _confirmPassword
    private val _isShowConfirmPassword = MutableLiveData(false)
    val isShowConfirmPassword: LiveData<Boolean> get() = _isShowConfirmPassword
    private val _isShowSecondPassword = MutableLiveData(false)
    val isShowSecondPassword: LiveData<Boolean> get() = _isShowSecondPassword
    private val _secondConfirmPassword = MutableLiveData("")
    val secondConfirmPassword: LiveData<String> get() = _secondConfirmPassword
    private val _isShowSecondConfirmPassword = MutableLiveData(false)
    val isShowSecondConfirmPassword: LiveData<Boolean> get() = _isShowSecondConfirmPassword
    private val _question = MutableLiveData("")
    val question: LiveData<String> get() = _question
    private val _questionList = MutableLiveData<ArrayList<QuestionResultBean>>(arrayListOf())
    val questionList: LiveData<ArrayList<QuestionResultBean>> get() = _questionList
    private val _check = MutableLiveData(false)
    val check: LiveData<Boolean> get() = _check
    /**
     * 0 means no question has been chosen yet; `register` refuses to submit while it stays 0.
     */
    private var questionId = 0

    fun setAccount(value: String) { _account.value = value }
    fun setUsername(value: String) { _username.value = value }
    fun setPassword(value: String) { _password.value = value }
    fun setShowPassword(value: Boolean) { _isShowPassword.value = value }
    fun setConfirmPassword(value: String) { _confirmPassword.value = value }
    fun setShowConfirmPassword(value: Boolean) { _isShowConfirmPassword.value = value }
    fun setSecondConfirmPassword(value: String) { _secondConfirmPassword.value = value }
    fun setShowSecondConfirmPassword(value: Boolean) { _isShowSecondConfirmPassword.value = value }
    fun setCheck(value: Boolean) { _check.value = value }

    /**
     * The id goes in a plain field and the text in LiveData, so only the text is observable; the
     * two are always set together here.
     */
    fun setQuestion(value: QuestionResultBean) {
        questionId = value.id
        _question.value = value.question
    }

    /**
     * The result replaces the whole list; on failure the previous list, empty at start, stays.
     */
    fun getQuestionList() {
        RxHttp.get("/api/user/login/securityQuestion/list")
            .toObservableResponse<ArrayList<QuestionResultBean>>()
            .handleNetworkErrors({ _questionList.value = it }, { Toaster.show(it.message) })
            .subscribe().also(mDispose::add)
    }

    fun register(activity: Activity) {
        val account = _account.value.orEmpty()
        val username = _username.value.orEmpty()
        val password = _password.value.orEmpty()
        // The security answer is the value held in `_secondConfirmPassword`.
        val answer = _secondConfirmPassword.value.orEmpty()
        // `when` stops at the first rule that fails, so only one message appears. For example, a
        // 5-character account shows the account message even if every other field is empty.
        val error = when {
            // The range is inclusive: 6 and 20 characters pass, 5 and 21 fail.
            account.length !in 6..20 -> "请输入账号,长度6-20位"
            // A nickname must have 1 to 7 characters; 8 characters fails.
            username.isEmpty() || username.length > 7 -> "请输入昵称(最多7位)"
            password.isEmpty() -> "请输入密码"
            // The compare is exact, so "abc" against "abc " fails.
            password != _confirmPassword.value -> "两次密码输入不一致"
            questionId == 0 -> "请选择密保问题"
            answer.isEmpty() -> "请输入密保问题答案"
            // The agreement tick is checked last, after every field rule has passed.
            _check.value != true -> "请阅读并同意用户协议和隐私政策"
            else -> null
        }
        if (error != null) {
            Toaster.show(error)
            return
        }
        RxHttp.postForm("/api/user/register")
            .add("loginName", account)
            .add("username", username)
            .add("password", password)
            .add("questionId", questionId)
            .add("answer", answer)
            .add("deviceId", deviceId())
            .toObservableResponse<LoginResultBean>()
            .handleNetworkErrors({
                // A token is optional in the reply and is stored only when present.
                it.token?.let { token -> putMmkvValue("token", token) }
                // The event is posted before `finish()`, so listeners receive the plain password
                // and answer while this screen is closing.
                EventBus.getDefault().post(EventRegisterSuccessBean(account, password, answer))
                activity.finish()
            }, { Toaster.show(it.message) })
            .subscribe().also(mDispose::add)
    }
}
