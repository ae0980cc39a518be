/*
 * Writes the chosen mute state directly into the view model's mute property.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class SetMuteAction(
    private val activity: GroupSettingActivity,
) : Function1<Boolean, Unit> {
    override fun invoke(mute: Boolean) {
        activity.viewModel.mute = mute
    }
}
