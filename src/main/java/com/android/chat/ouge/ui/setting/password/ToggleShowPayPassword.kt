/*
 * Function object that flips the pay-password visibility flag in the activity's view model, based
 * on the current State value.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.compose.runtime.State

internal class ToggleShowPayPassword(
    private val activity: ModifyPayPasswordActivity,
    private val isShowPayPassword: State<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setShowPayPassword(!isShowPayPassword.value)
    }
}
