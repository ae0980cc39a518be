/*
 * Draws the confirm field for the pay password. It shows the text and the visibility flag read
 * from the passed states, sends each edit to the view model through ConfirmPasswordSetter, and
 * flips visibility through ToggleSecondPayPassword.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.KeyboardType

import com.android.chat.ouge.R
import com.android.chat.ouge.ui.login.LoginInputPassword

@Composable
internal fun ConfirmPasswordItem(
    activity: ModifyPayPasswordActivity,
    confirmPassword: State<String>,
    isShowSecondPassword: State<Boolean>
) {
    // Reading each state's value here makes the field recompose when that state changes, and a
    // numeric keyboard is requested.
    LoginInputPassword(
        hintText = "",
        hintContent = "请再次输入支付密码",
        password = confirmPassword.value,
        leftImage = R.mipmap.ic_login_pass,
        onPasswordChange = ConfirmPasswordSetter(activity.viewModel),
        isShowPassord = isShowSecondPassword.value,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        onShowPasswordClick = ToggleSecondPayPassword(activity, isShowSecondPassword)
    )
}
