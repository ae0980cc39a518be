/*
 * Renders the first input of the modify-pay-password screen, switching the hint and the keyboard
 * by the activity's type. Edits and the visibility toggle go straight to the activity's view
 * model. The shown text and visibility come from the State values the caller passes in.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.KeyboardType
import com.android.chat.ouge.R
import com.android.chat.ouge.ui.login.LoginInputPassword

/** The old pay password (remember flow) or the security answer (forget flow). */
@Composable
internal fun OldPasswordItem(activity: ModifyPayPasswordActivity, oldPassword: State<String>, isShowOldPassword: State<Boolean>) {
    // Any type other than REMEMBER_TYPE gets the security-answer hint and a text keyboard.
    val remember = activity.type == ModifyPayPasswordActivity.REMEMBER_TYPE
    LoginInputPassword(
        hintText = "",
        hintContent = if (remember) "请输入旧支付密码" else "请输入密保答案",
        password = oldPassword.value,
        leftImage = R.mipmap.ic_login_pass,
        onPasswordChange = { activity.viewModel.setOldPassword(it) },
        isShowPassord = isShowOldPassword.value,
        keyboardOptions = KeyboardOptions(keyboardType = if (remember) KeyboardType.Number else KeyboardType.Text),
        onShowPasswordClick = { activity.viewModel.setShowOldPassword(!isShowOldPassword.value) }
    )
}
