/*
 * Writes the chosen top state directly into the view model's top property.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class SetTopAction(
    private val activity: GroupSettingActivity,
) : Function1<Boolean, Unit> {
    override fun invoke(top: Boolean) {
        activity.viewModel.top = top
    }
}
