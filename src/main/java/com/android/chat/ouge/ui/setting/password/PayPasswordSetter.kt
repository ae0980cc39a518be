/*
 * Function object that writes a password string into ModifyPayPasswordViewModel through
 * setPassword.
 */
package com.android.chat.ouge.ui.setting.password

internal class PayPasswordSetter(
    private val viewModel: ModifyPayPasswordViewModel
) : Function1<String, Unit> {
    override fun invoke(password: String) {
        viewModel.setPassword(password)
    }
}
