/*
 * Confirms removing the group: hides the remove dialog first, then has the view model remove the
 * group.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class RemoveGroupAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showRemoveGroupDialog = false
        activity.viewModel.removeGroup()
    }
}
