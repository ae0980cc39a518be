/*
 * Shows the set-pay-password screen: two numeric password fields and a confirm button, all driven
 * by the LiveData of SetPayPasswordViewModel. Each field reads its text and visibility from the
 * view model, and every edit or eye tap is written back to it, so the view model holds the only
 * copy of the input. Confirm calls setPayPassword. When setPassPasswordStatus becomes Success, the
 * screen shows a toast and closes.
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.R
import com.android.chat.ouge.net.response.ResultState
import com.android.chat.ouge.ui.login.LoginInputPassword
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.TitleBar
import com.hjq.toast.Toaster

/** First pay password: six digits twice. */
class SetPayPasswordActivity : AppCompatActivity() {

    companion object {
        /**
         * The intent carries no extras, so the screen needs nothing from its caller.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, SetPayPasswordActivity::class.java))
        }
    }

    /**
     * Scoped to this activity through viewModels(), so the typed values survive a configuration
     * change.
     */
    private val viewModel: SetPayPasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The observeAsState initial values apply until the LiveData first emits: empty text,
            // hidden input and a null status.
            val password by viewModel.password.observeAsState("")
            val confirmPassword by viewModel.confirmPassword.observeAsState("")
            val isShowPayPassword by viewModel.isShowPayPassword.observeAsState(false)
            val isShowSecondPassword by viewModel.isShowSecondPassword.observeAsState(false)
            val status by viewModel.setPassPasswordStatus.observeAsState()
            // Keyed on status, this effect reruns whenever a different status arrives. Any
            // non-Success status does nothing here, so only success finishes the screen.
            LaunchedEffect(status) {
                if (status is ResultState.Success) {
                    Toaster.show("设置成功")
                    finish()
                }
            }
            // One options object serves both fields and gives each a number keyboard.
            val numbers = KeyboardOptions(keyboardType = KeyboardType.Number)
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                        // The title bar's back action closes the screen without calling
                        // setPayPassword.
                        TitleBar(text = "设置支付密码", finish = { finish() })
                        SpacerHeight(20.dp)
                        // Each field has its own visibility flag. The eye tap writes the negation
                        // of the observed value back to the view model, which then emits the new
                        // value.
                        LoginInputPassword(hintText = "", hintContent = "请输入支付密码", password = password,
                            leftImage = R.mipmap.ic_login_pass, onPasswordChange = viewModel::setPassword,
                            isShowPassord = isShowPayPassword, keyboardOptions = numbers,
                            onShowPasswordClick = { viewModel.setShowPayPassword(!isShowPayPassword) })
                        LoginInputPassword(hintText = "", hintContent = "请再次输入支付密码", password = confirmPassword,
                            leftImage = R.mipmap.ic_login_pass, onPasswordChange = viewModel::setConfirmPassword,
                            isShowPassord = isShowSecondPassword, keyboardOptions = numbers,
                            onShowPasswordClick = { viewModel.setShowSecondPayPassword(!isShowSecondPassword) })
                        SpacerHeight(30.dp)
                        // The button only calls setPayPassword, and this screen never compares the
                        // two entries itself.
                        CommonButton(Modifier.fillMaxWidth().padding(horizontal = 22.dp), "确认") { viewModel.setPayPassword() }
                    }
                }
            }
        }
    }
}
