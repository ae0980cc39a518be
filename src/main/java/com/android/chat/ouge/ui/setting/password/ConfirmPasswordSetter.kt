/*
 * Callback that forwards each edit of the confirm field to the view model unchanged.
 */
package com.android.chat.ouge.ui.setting.password

internal class ConfirmPasswordSetter(
    private val viewModel: ModifyPayPasswordViewModel
) : Function1<String, Unit> {
    override fun invoke(password: String) {
        viewModel.setConfirmPassword(password)
    }
}
