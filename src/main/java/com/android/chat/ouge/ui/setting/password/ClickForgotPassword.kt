/*
 * Click handler that reopens the pay-password screen through its launch helper in forget mode.
 */
package com.android.chat.ouge.ui.setting.password

internal class ClickForgotPassword(private val activity: ModifyPayPasswordActivity) : Function0<Unit> {
    override fun invoke() {
        ModifyPayPasswordActivity.launch(activity, ModifyPayPasswordActivity.FORGET_TYPE)
    }
}
