/*
 * Eye-icon handler for the confirm field that reads the flag when clicked and sends its inverse to
 * the view model, so true becomes false.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.compose.runtime.State

internal class ToggleSecondPayPassword(
    private val activity: ModifyPayPasswordActivity,
    private val isShowSecondPassword: State<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setShowSecondPayPassword(!isShowSecondPassword.value)
    }
}
