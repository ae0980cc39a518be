/*
 * Confirms quitting: hides the quit dialog first, then has the view model quit the group.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class QuitGroupAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showQuitGroupDialog = false
        activity.viewModel.quitGroup()
    }
}
