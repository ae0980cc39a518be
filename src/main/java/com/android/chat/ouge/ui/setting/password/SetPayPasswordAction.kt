/*
 * Submit handler that has the view model set the pay password it holds.
 */
package com.android.chat.ouge.ui.setting.password

internal class SetPayPasswordAction(
    private val activity: ModifyPayPasswordActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setPayPassword()
    }
}
