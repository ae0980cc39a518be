/*
 * Runs the screen for changing the payment password in one of two modes: knowing the old payment
 * password, or answering a security question after forgetting it. onCreate reads the mode from the
 * launching intent and hands it to the view model; in forget mode it also asks the view model to
 * load the user's question. The Compose content observes the view model's LiveData as State and
 * passes it down to ModifyPayPasswordContent. Each field edit and visibility toggle calls a view
 * model setter, and the confirm button's handler comes from SetPayPasswordAction. When the submit
 * status becomes Success, the screen shows a toast and closes itself.
 */
package com.android.chat.ouge.ui.setting.password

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.android.chat.ouge.R
import com.android.chat.ouge.net.response.ResultState
import com.android.chat.ouge.ui.login.LoginInputPassword
import com.android.chat.ouge.ui.login.LoginSeleQuestionView
import com.android.chat.ouge.view.CommonButton
import com.hjq.toast.Toaster

class ModifyPayPasswordActivity : AppCompatActivity() {
    val viewModel: ModifyPayPasswordViewModel by viewModels()

    /**
     * The composables read this field directly, so onCreate must set it before setContent; until
     * then it holds the remember mode.
     */
    var type = REMEMBER_TYPE

    companion object {

        // 记住密码
        const val REMEMBER_TYPE = 1

        // 忘记密码
        const val FORGET_TYPE = 2

        /**
         * The extra key "type" must match the key read in onCreate, or the screen falls back to
         * the remember mode.
         */
        fun launch(context: Context, type: Int) {
            val intent = Intent(context, ModifyPayPasswordActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Makes the content draw behind the system bars instead of being inset by them.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // A null intent or a missing extra gives REMEMBER_TYPE. Any other number, such as 3, is
        // kept as it is: no question is loaded, and the screen shows the answer prompt with a text
        // keyboard but neither the question view nor the forgot-password item.
        type = intent?.getIntExtra("type", REMEMBER_TYPE) ?: REMEMBER_TYPE
        // Passes the mode to the view model before the question is requested.
        viewModel.setType(type)
        if (type == FORGET_TYPE) {
            viewModel.getUserQuestion()
        }
        setContent {
            // Until a LiveData has a value, each observed State holds the initial value given
            // here. setPassPasswordStatus has no initial value, so its State starts as null.
            val oldPasswordState = viewModel.oldPassword.observeAsState("")
            val isShowOldPasswordState = viewModel.isShowOldPassword.observeAsState(false)

            val passwordState = viewModel.password.observeAsState("")
            val confirmPasswordState = viewModel.confirmPassword.observeAsState("")

            val isShowPayPasswordState = viewModel.isShowPayPassword.observeAsState(false)
            val isShowSecondPasswordState = viewModel.isShowSecondPassword.observeAsState(false)

            val setPassPasswordStatus = viewModel.setPassPasswordStatus.observeAsState()

            val questionState = viewModel.question.observeAsState("")

            // Keyed on the status value, so the effect runs again each time the status changes;
            // only a Success status toasts and closes, and any other state is ignored here.
            LaunchedEffect(setPassPasswordStatus.value) {
                if (setPassPasswordStatus.value is ResultState.Success) {
                    Toaster.show("修改成功")
                    finish()
                }
            }
            MaterialTheme {
                ModifyPayPasswordContent(
                    activity = this,
                    questionState = questionState,
                    oldPasswordState = oldPasswordState,
                    isShowOldPasswordState = isShowOldPasswordState,
                    passwordState = passwordState,
                    isShowPayPasswordState = isShowPayPasswordState,
                    confirmPasswordState = confirmPasswordState,
                    isShowSecondPasswordState = isShowSecondPasswordState
                )
            }
        }
    }

}

@Composable
private fun ModifyPayPasswordContent(
    activity: ModifyPayPasswordActivity,
    questionState: State<String>,
    oldPasswordState: State<String>,
    isShowOldPasswordState: State<Boolean>,
    passwordState: State<String>,
    isShowPayPasswordState: State<Boolean>,
    confirmPasswordState: State<String>,
    isShowSecondPasswordState: State<Boolean>
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // The back arrow simply finishes the activity.
        IconButton(onClick = { activity.finish() }) {
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
        }
        LazyColumn {
            // 忘记密码时展示密保问题
            item {
                // Only in forget mode. The question text is shown as the hint, with no preset text
                // and an empty option list; the selection callback does nothing.
                if (activity.type == ModifyPayPasswordActivity.FORGET_TYPE) {
                    LoginSeleQuestionView(
                        mText = "",
                        mHintText = questionState.value,
                        mSelQuestion = mutableListOf(),
                        leftImage = R.mipmap.ic_login_pass,
                        isReadOnly = false
                    ) {

                    }
                }
            }
            // 记住密码时输入旧支付密码，忘记密码时输入密保答案
            item {
                // This field has two uses: in remember mode it takes the old password on a number
                // keyboard, and otherwise it takes the security answer on a text keyboard. Either
                // way the value goes into the view model's oldPassword.
                LoginInputPassword(
                    hintText = "",
                    hintContent = if (activity.type == ModifyPayPasswordActivity.REMEMBER_TYPE) "请输入旧支付密码" else "请输入密保答案",
                    password = oldPasswordState.value,
                    leftImage = R.mipmap.ic_login_pass,
                    onPasswordChange = {
                        activity.viewModel.setOldPassword(it)
                    },
                    isShowPassord = isShowOldPasswordState.value,
                    onShowPasswordClick = {
                        activity.viewModel.setShowOldPassword(!isShowOldPasswordState.value)
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = if (activity.type == ModifyPayPasswordActivity.REMEMBER_TYPE) KeyboardType.Number else KeyboardType.Text
                    ),
                )
            }
            // Takes the new payment password on a number keyboard; each toggle sends the opposite
            // of the currently shown visibility.
            item {
                LoginInputPassword(
                    hintText = "",
                    hintContent = "请输入新支付密码",
                    password = passwordState.value,
                    leftImage = R.mipmap.ic_login_pass,
                    onPasswordChange = {
                        activity.viewModel.setPassword(it)
                    },
                    isShowPassord = isShowPayPasswordState.value,
                    onShowPasswordClick = {
                        activity.viewModel.setShowPayPassword(!isShowPayPasswordState.value)
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                )
            }
            // Holds the confirmation separately in confirmPassword; this composable never compares
            // it with the new password.
            item {
                LoginInputPassword(
                    hintText = "",
                    hintContent = "请再次输入新支付密码",
                    password = confirmPasswordState.value,
                    leftImage = R.mipmap.ic_login_pass,
                    onPasswordChange = {
                        activity.viewModel.setConfirmPassword(it)
                    },
                    isShowPassord = isShowSecondPasswordState.value,
                    onShowPasswordClick = {
                        activity.viewModel.setShowSecondPayPassword(!isShowSecondPasswordState.value)
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                )
            }
            // Decided when the list is built, so the forgot-password item exists only in remember
            // mode.
            if (activity.type == ModifyPayPasswordActivity.REMEMBER_TYPE) {
                item { ForgotPasswordItem(activity) }
            }
        }
        // Padding is applied after fillMaxWidth, so it sits inside the full width. The click
        // handler is whatever SetPayPasswordAction returns for this activity.
        CommonButton(Modifier.fillMaxWidth().padding(22.dp), "确认", onClick = SetPayPasswordAction(activity))
    }
}
