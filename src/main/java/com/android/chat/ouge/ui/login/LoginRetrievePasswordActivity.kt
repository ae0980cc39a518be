/*
 * Resets a forgotten password in two stages in one Compose screen. While the ViewModel's
 * `question` is empty, the screen shows only the account field and a next button that calls
 * `getQuestion`. A non-empty reply switches the screen to the stored question, shown read-only,
 * plus fields for the answer, the new password and its repeat; confirm calls `retrieve`. The typed
 * text lives in `remember` state inside the composable, while `question` and `done` live in the
 * ViewModel. After a configuration change the screen therefore returns to the second stage with
 * empty fields. When `done` becomes true, a toast is shown and the activity finishes.
 */
package com.android.chat.ouge.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.R
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.TitleBar
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

/** Forgotten login password: account → its security question, then answer + new password. */
class LoginRetrievePasswordActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent and no extras; every value is typed in on the
         * screen.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, LoginRetrievePasswordActivity::class.java))
        }
    }

    /**
     * Scoped to this activity, so `question` and `done` outlive recompositions of `setContent`.
     */
    private val viewModel: LoginRetrievePasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            var account by remember { mutableStateOf("") }
            var answer by remember { mutableStateOf("") }
            var password by remember { mutableStateOf("") }
            var confirm by remember { mutableStateOf("") }
            // One flag is shared by all three masked fields, so tapping any eye shows or hides all
            // of them together.
            var shown by remember { mutableStateOf(false) }
            val question by viewModel.question.observeAsState("")
            val done by viewModel.done.observeAsState(false)
            // Keyed on `done`: the first run with false does nothing, and the change to true runs
            // the block once, closing the screen.
            LaunchedEffect(done) {
                if (done) {
                    Toaster.show("密码修改成功")
                    finish()
                }
            }
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                        TitleBar(text = "找回密码", finish = { finish() })
                        SpacerHeight(20.dp)
                        LoginInputAccount(account = account, hint = "请输入账号", changeInputContent = { account = it })
                        // An empty reply from `getQuestion` keeps the screen in the first stage,
                        // since only a non-empty question moves it on.
                        if (question.isEmpty()) {
                            SpacerHeight(30.dp)
                            CommonButton(Modifier.fillMaxWidth().padding(horizontal = 22.dp), "下一步") {
                                viewModel.getQuestion(account)
                            }
                        } else {
                            // Read-only with an empty list, so tapping the question never opens a
                            // menu and the empty `onClick` is never called.
                            LoginSeleQuestionView(mText = question, mHintText = "", mSelQuestion = emptyList(),
                                leftImage = R.mipmap.ic_login_pass, isReadOnly = true) {}
                            LoginInputPassword(hintText = "", hintContent = "请输入密保答案", password = answer,
                                leftImage = R.mipmap.ic_login_pass, onPasswordChange = { answer = it },
                                isShowPassord = shown, onShowPasswordClick = { shown = !shown })
                            LoginInputPassword(hintText = "", hintContent = "请输入新密码", password = password,
                                leftImage = R.mipmap.ic_login_pass, onPasswordChange = { password = it },
                                isShowPassord = shown, onShowPasswordClick = { shown = !shown })
                            LoginInputPassword(hintText = "", hintContent = "请再次输入密码", password = confirm,
                                leftImage = R.mipmap.ic_login_pass, onPasswordChange = { confirm = it },
                                isShowPassord = shown, onShowPasswordClick = { shown = !shown })
                            SpacerHeight(30.dp)
                            CommonButton(Modifier.fillMaxWidth().padding(horizontal = 22.dp), "确认") {
                                // The current account text is sent again here, so a change made
                                // after the question loaded is what reaches the server.
                                viewModel.retrieve(account, answer, password, confirm)
                            }
                        }
                    }
                }
            }
        }
    }
}

class LoginRetrievePasswordViewModel : BaseViewModel() {
    private val _question = MutableLiveData("")
    val question: LiveData<String> get() = _question
    private val _done = MutableLiveData(false)
    val done: LiveData<Boolean> get() = _done

    /**
     * The returned string is the question text itself; storing it is what moves the UI to the
     * second stage.
     */
    fun getQuestion(account: String) {
        if (account.isEmpty()) {
            Toaster.show("请输入账号")
            return
        }
        RxHttp.postForm("/api/user/login/securityQuestion/user")
            .add("loginName", account)
            .toObservableResponse<String>()
            .handleNetworkErrors({ _question.value = it }, { Toaster.show(it.message) })
            .subscribe().also(mDispose::add)
    }

    /**
     * Checks run in order and stop at the first failure. For example, answer "x", password "abc"
     * and confirm "abd" pass the first two checks and fail on the mismatch. The account is not
     * checked again here.
     */
    fun retrieve(account: String, answer: String, password: String, confirm: String) {
        val error = when {
            answer.isEmpty() -> "请输入密保答案"
            password.isEmpty() -> "请输入新密码"
            password != confirm -> "两次密码输入不一致"
            else -> null
        }
        if (error != null) {
            Toaster.show(error)
            return
        }
        // `confirm` is only compared locally and never posted. The reply body is ignored, and any
        // success sets `done`.
        RxHttp.postForm("/api/user/login/retrievePassword")
            .add("loginName", account)
            .add("securityAnswer", answer)
            .add("newPassword", password)
            .toObservableResponse<String>()
            .handleNetworkErrors({ _done.value = true }, { Toaster.show(it.message) })
            .subscribe().also(mDispose::add)
    }
}
