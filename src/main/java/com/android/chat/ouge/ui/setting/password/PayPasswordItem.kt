/*
 * Draws the new pay-password field. Its text and visibility flag come from the passed states.
 * Edits go through PayPasswordSetter, and the eye icon goes through ToggleShowPayPassword. It
 * matches the confirm field, with its own hint, states and handlers, so changes to one usually
 * need the same change in the other.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.KeyboardType

import com.android.chat.ouge.R
import com.android.chat.ouge.ui.login.LoginInputPassword

@Composable
internal fun PayPasswordItem(
    activity: ModifyPayPasswordActivity,
    password: State<String>,
    isShowPayPassword: State<Boolean>
) {
    // Each edit goes to the view model, which holds the text.
    LoginInputPassword(
        hintText = "",
        hintContent = "请输入支付密码",
        password = password.value,
        leftImage = R.mipmap.ic_login_pass,
        onPasswordChange = PayPasswordSetter(activity.viewModel),
        isShowPassord = isShowPayPassword.value,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        onShowPasswordClick = ToggleShowPayPassword(activity, isShowPayPassword)
    )
}
